package com.mivolio.rabbitmq.config;

import com.mivolio.rabbitmq.po.CpisTranMessagePo;
import com.mivolio.rabbitmq.service.CpisTranMessageService;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.springframework.amqp.core.Message;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.stereotype.Component;

/**
 * Returns from its rabbitBussineLogTemplate instance are recorded on CpisTranMessage rows, found
 * by the message id property; unknown ids are ignored.
 */
@Component
public class RabbitMqBussineLogReturnCallbackConfig implements RabbitTemplate.ReturnCallback {

    @Resource(name = "rabbitBussineLogTemplate")
    private RabbitTemplate rabbitTemplate;

    @Resource
    private CpisTranMessageService cpisTranMessageService;

    @PostConstruct
    public void init() {
        rabbitTemplate.setReturnCallback(this);
    }

    public void returnedMessage(Message message, int replyCode, String replyText, String exchange, String routingKey) {
        String messageId = message.getMessageProperties().getMessageId();
        CpisTranMessagePo po = cpisTranMessageService.getDetail(messageId);
        if (po != null) {
            po.setSendState(50);
            po.setSendNum(po.getSendNum() + 1);
            // Replies of 512 chars or more are cut to their first 510 chars.
            if (replyText.length() < 512) {
                po.setRemark(replyText);
            } else {
                po.setRemark(replyText.substring(0, 510));
            }
            cpisTranMessageService.edit(po);
        }

    }
}
