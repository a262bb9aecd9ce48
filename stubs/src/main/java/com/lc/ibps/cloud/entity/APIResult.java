package com.lc.ibps.cloud.entity;

/**
 * Stand-in for the platform library's APIResult (not served by any registry): the answer envelope
 * of the platform's services. State 0 is success. Jackson reads and writes it.
 */
public class APIResult<T> {

    private int state;
    private String message;
    private T data;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
