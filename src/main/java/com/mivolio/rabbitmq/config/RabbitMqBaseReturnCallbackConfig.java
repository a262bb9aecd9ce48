/*
 * Records returned, unroutable messages sent through its rabbitBaseTemplate instance. The record
 * is found by the message-id property, marked 50, its send count is raised and the reply text is
 * kept as the remark.
 */
package com.mivolio.rabbitmq.config;

import com.mivolio.rabbitmq.po.CpisTranMessagePo;
import com.mivolio.rabbitmq.service.CpisTranMessageService;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.springframework.amqp.core.Message;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.stereotype.Component;

@Component
public class RabbitMqBaseReturnCallbackConfig implements RabbitTemplate.ReturnCallback {

    @Resource(name = "rabbitBaseTemplate")
    private RabbitTemplate rabbitBaseTemplate;

    @Resource
    private CpisTranMessageService cpisTranMessageService;

    @PostConstruct
    public void init() {
        rabbitBaseTemplate.setReturnCallback(this);        //指定 ReturnCallback
    }

    public void returnedMessage(Message message, int replyCode, String replyText, String exchange, String routingKey) {
        // The message-id property is used for the lookup, not correlation data, so the sender must
        // set it to the record id.
        String messageId = message.getMessageProperties().getMessageId();
        CpisTranMessagePo po = cpisTranMessageService.getDetail(messageId);
        if (po != null) {
            // The value 50 tells the later ack in RabbitMqBaseConfirmConfig to record failure (30)
            // instead of success.
            po.setSendState(50);
            po.setSendNum(po.getSendNum()+1);
            // The remark is capped: a reply of 600 chars is stored as its first 510.
            if (replyText.length()<512) {
                po.setRemark(replyText);
            } else {
                po.setRemark(replyText.substring(0,510));
            }
            cpisTranMessageService.edit(po);
        }
    }
}
