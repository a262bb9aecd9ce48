package com.lc.ibps.cloud.mq.core.model;

import java.io.Serializable;

/**
 * Stand-in for the platform library's MQ message type (not served by any registry): what the
 * producers read to publish a message.
 */
public interface Message<T> extends Serializable {

    String getExchange();

    String getRouting();

    String getSenderId();
}
