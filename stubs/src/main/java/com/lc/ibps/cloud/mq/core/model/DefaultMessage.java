package com.lc.ibps.cloud.mq.core.model;

import java.util.Map;

import lombok.Data;

/**
 * Stand-in for the platform library's DefaultMessage (not served by any registry): the message
 * the producers publish, serialized whole by SerializerMessageConverter.
 */
@Data
public class DefaultMessage<T> implements Message<T> {

    private static final long serialVersionUID = 1L;

    private String tenantId;
    private String messageType;
    private String routing;
    private String exchange;
    private String queue;
    private String senderId;
    private T data;
    private Map<String, Object> variables;
}
