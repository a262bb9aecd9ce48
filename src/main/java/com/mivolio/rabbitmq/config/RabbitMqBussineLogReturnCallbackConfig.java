package com.mivolio.rabbitmq.config;

import com.mivolio.changeLog.po.CpisBusinessLogPo;
import com.mivolio.changeLog.service.CpisBusinessLogService;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.springframework.amqp.core.Message;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.stereotype.Component;

/**
 * Returns from its rabbitBussineLogTemplate instance mark the CpisBusinessLog row, found by the
 * message id property, as returned (50), which the confirm then turns into failed 30; unknown ids
 * are ignored.
 */
@Component
public class RabbitMqBussineLogReturnCallbackConfig implements RabbitTemplate.ReturnCallback {

    @Resource(name = "rabbitBussineLogTemplate")
    private RabbitTemplate rabbitTemplate;

    @Resource
    private CpisBusinessLogService cpisBusinessLogService;

    @PostConstruct
    public void init() {
        rabbitTemplate.setReturnCallback(this);
    }

    public void returnedMessage(Message message, int replyCode, String replyText, String exchange, String routingKey) {
        String messageId = message.getMessageProperties().getMessageId();
        CpisBusinessLogPo po = cpisBusinessLogService.getById(messageId);
        if (po != null) {
            po.setSendStatus(50);
            cpisBusinessLogService.updateById(po);
        }

    }
}
