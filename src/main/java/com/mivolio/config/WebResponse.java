/*
 * Web response body built from a Spring HttpStatus: the factories pick 200 OK or 400 Bad Request,
 * and each constructor copies the status code into both status and state. message defaults to the
 * status reason phrase unless a message is passed in, and data stays null unless given. The
 * setters let any field change after construction, so status and state can later differ.
 */
package com.mivolio.config;

import io.swagger.annotations.ApiModel;

import org.springframework.http.HttpStatus;

@ApiModel(value = "网页端响应对象")
public class WebResponse {
    private int status;
    private int state;
    private String message;
    private Object data;

    public static WebResponse OK () {
        return new WebResponse(HttpStatus.OK);
    }

    public static WebResponse OK (Object data) {
        return new WebResponse(HttpStatus.OK, data);
    }

    /**
     * Example: FAIL() gives status 400, state 400, message "Bad Request" and null data.
     */
    public static WebResponse FAIL () {
        return new WebResponse(HttpStatus.BAD_REQUEST);
    }

    public static WebResponse FAIL (String message) {
        return new WebResponse(HttpStatus.BAD_REQUEST, null, message);
    }

    public static WebResponse FAIL (Object data, String message) {
        return new WebResponse(HttpStatus.BAD_REQUEST, data, message);
    }


    public WebResponse(HttpStatus httpStatus) {
        this.status = httpStatus.value();
        this.state = httpStatus.value();
        this.message = httpStatus.getReasonPhrase();
    }

    public WebResponse(HttpStatus httpStatus, Object data) {
        this.status = httpStatus.value();
        this.state = httpStatus.value();
        this.message = httpStatus.getReasonPhrase();
        this.data = data;
    }

    /**
     * Unlike the other two constructors, this one stores message as given, so a null message stays
     * null and does not fall back to the reason phrase.
     */
    public WebResponse(HttpStatus httpStatus, Object data, String message) {
        this.status = httpStatus.value();
        this.state = httpStatus.value();
        this.message = message;
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
