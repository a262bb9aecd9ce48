/*
 * Turns broker confirms for sends made through its rabbitBaseTemplate instance into state changes
 * on the matching transfer-message record. The record is found by the correlation id. A return
 * from RabbitMqBaseReturnCallbackConfig sets the record to 50 first, and the confirm that follows
 * reads that value.
 */
package com.mivolio.rabbitmq.config;

import com.mivolio.rabbitmq.po.CpisTranMessagePo;
import com.mivolio.rabbitmq.service.CpisTranMessageService;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.amqp.rabbit.support.CorrelationData;
import org.springframework.stereotype.Component;

@Component
public class RabbitMqBaseConfirmConfig implements RabbitTemplate.ConfirmCallback{

    @Resource(name = "rabbitBaseTemplate")
    private RabbitTemplate rabbitTemplate;

    @Resource
    private CpisTranMessageService cpisTranMessageService;

    @PostConstruct
    public void init() {
        rabbitTemplate.setConfirmCallback(this);            //指定 ConfirmCallback
    }

    /**
     * If no record matches the correlation id, the confirm leaves nothing changed.
     */
    public void confirm(CorrelationData correlationData, boolean ack, String cause) {
        CpisTranMessagePo po = cpisTranMessageService.getDetail(correlationData.getId());
        if (po != null) {
            // A nack marks the record failed (30), counts one more send attempt and stores the
            // cause as the remark.
            if (!ack) {
                po.setSendState(30);
                //修改重试次数
                po.setSendNum(po.getSendNum()+1);
                // Causes of 512 chars or more are cut to their first 510, e.g. 600 chars are
                // stored as 510; a nack without a cause stores none.
                if (cause == null || cause.length()<512) {
                    po.setRemark(cause);
                } else {
                    po.setRemark(cause.substring(0,510));
                }
            } else {
                // An ack on a returned message (50) still means failure, so it becomes 30. The
                // send count is not raised again because the return already counted it. Any other
                // ack becomes success (20) and is counted.
                if (po.getSendState() == 50) {
                    po.setSendState(30);
                } else {
                    po.setSendState(20);
                    po.setSendNum(po.getSendNum()+1);
                }

            }
            cpisTranMessageService.edit(po);
        }
    }
}
