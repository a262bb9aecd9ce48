/*
 * Applies broker confirms to every business-log row returned for the correlation id. It updates
 * their send, lock and ack states in one batch.
 */
package com.mivolio.rabbitmq.config;

import com.mivolio.push.po.BusinessLogBean;
import com.mivolio.push.service.BusinessLogService;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.amqp.rabbit.support.CorrelationData;
import org.springframework.stereotype.Component;

@Component
public class RabbitMqBusinessConfirmConfig implements RabbitTemplate.ConfirmCallback {

    @Resource(name = "rabbitBussineLogTemplate")
    private RabbitTemplate rabbitTemplate;

    @Resource
    private BusinessLogService businessLogService;

    @PostConstruct
    public void init() {
        rabbitTemplate.setConfirmCallback(this);
    }

    public void confirm(CorrelationData correlationData, boolean ack, String cause) {
            // One correlation id can map to several rows, and all of them receive the same
            // outcome.
            List<BusinessLogBean> businessLogBeanList = businessLogService.getList(correlationData.getId());
            // An empty result means no update is made.
            if (businessLogBeanList.size()>0) {
                if (ack) {
                    // On an ack, the rows are marked sent (20), their lock is released (0) and an
                    // ack state of 20 is recorded with the current time.
                    businessLogBeanList = businessLogBeanList.stream().map(bean -> {
                        bean.setSendStatus(20);
                        bean.setLockState(0);
                        //业务表推送成功状态
                        bean.setAckState(20);
                        bean.setAckTime(new Date());
                        return bean;
                    }).collect(Collectors.toList());
                } else {
                    // On a nack, the rows are marked failed (30) and unlocked, so they can be
                    // picked up again. No ack time is set.
                    businessLogBeanList = businessLogBeanList.stream().map(bean -> {
                        bean.setSendStatus(30);
                        bean.setLockState(0);
                        return bean;
                    }).collect(Collectors.toList());
                }
                // Writes every modified row back in a single batch call.
                businessLogService.updateBatchById(businessLogBeanList);
            }
    }
}
