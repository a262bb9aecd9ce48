/*
 * Contract for producers that publish a Message to RabbitMQ via push.
 */
package com.mivolio.rabbitmq.producer;

import com.lc.ibps.cloud.mq.core.model.Message;

import org.springframework.stereotype.Service;

@Service
public interface  ICpisQueueProducer <T extends Message>{

    void push(T message);

}
