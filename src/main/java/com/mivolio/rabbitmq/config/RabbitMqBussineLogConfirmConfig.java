/*
 * Applies broker confirms for its rabbitBussineLogTemplate instance to the CpisBusinessLog row
 * whose id equals the correlation id. Unknown ids are ignored.
 */
package com.mivolio.rabbitmq.config;

import com.mivolio.changeLog.po.CpisBusinessLogPo;
import com.mivolio.changeLog.service.CpisBusinessLogService;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.amqp.rabbit.support.CorrelationData;
import org.springframework.stereotype.Component;

@Component
public class RabbitMqBussineLogConfirmConfig implements RabbitTemplate.ConfirmCallback {

    @Resource(name = "rabbitBussineLogTemplate")
    private RabbitTemplate rabbitTemplate;

    @Resource
    private CpisBusinessLogService cpisBusinessLogService;

    @PostConstruct
    public void init() {
        rabbitTemplate.setConfirmCallback(this);
    }

    public void confirm(CorrelationData correlationData, boolean ack, String cause) {
        CpisBusinessLogPo cpisBusinessLog = cpisBusinessLogService.getById(correlationData.getId());
        if (cpisBusinessLog != null) {
            if (ack) {
                // The value 50 is set by the matching return callback. An ack after a return is
                // still a failed delivery, so the row becomes 30 instead of 20.
                if (cpisBusinessLog.getSendStatus() == 50) {
                    cpisBusinessLog.setSendStatus(30);
                } else {
                    cpisBusinessLog.setSendStatus(20);
                }
            } else {
                // Any nack marks the row failed (30), whatever its earlier status.
                cpisBusinessLog.setSendStatus(30);
            }
            cpisBusinessLogService.updateById(cpisBusinessLog);
        }

    }
}
