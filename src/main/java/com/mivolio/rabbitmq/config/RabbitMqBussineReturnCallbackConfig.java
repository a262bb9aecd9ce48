/*
 * Registers itself as the ReturnCallback on its own rabbitBussineLogTemplate instance.
 */
package com.mivolio.rabbitmq.config;

import com.mivolio.push.service.BusinessLogService;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.springframework.amqp.core.Message;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.stereotype.Component;

@Component
public class RabbitMqBussineReturnCallbackConfig implements RabbitTemplate.ReturnCallback {

    @Resource(name = "rabbitBussineLogTemplate")
    private RabbitTemplate rabbitTemplate;

    @Resource
    private BusinessLogService businessLogService;

    @PostConstruct
    public void init() {
        rabbitTemplate.setReturnCallback(this);        //指定 ReturnCallback
    }

    /**
     * The body is empty, so returned messages on this instance update no record and are only
     * consumed by the callback.
     */
    public void returnedMessage(Message message, int replyCode, String replyText, String exchange, String routingKey) {
    }
}
