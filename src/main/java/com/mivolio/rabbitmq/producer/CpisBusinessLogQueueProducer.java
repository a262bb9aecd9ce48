/*
 * Records a send attempt on the matching business-log row, then publishes the message through the
 * template named rabbitBussineLogTemplate. It goes to the message's own exchange and routing key
 * when these are non-blank, and to the CpisMessage constants otherwise. The row is looked up by
 * the message's sender id. That id is also written as the AMQP message id and used as correlation
 * data, so the business-log confirm and return callbacks installed before the send can link a
 * broker answer back to that row.
 */
package com.mivolio.rabbitmq.producer;

import cn.hutool.core.util.StrUtil;

import com.mivolio.changeLog.po.CpisBusinessLogPo;
import com.mivolio.changeLog.service.CpisBusinessLogService;
import com.mivolio.rabbitmq.config.RabbitMqBussineLogConfirmConfig;
import com.mivolio.rabbitmq.config.RabbitMqBussineLogReturnCallbackConfig;
import com.mivolio.rabbitmq.constants.QueueConstants;
import com.lc.ibps.cloud.mq.core.model.Message;

import java.util.Date;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.AmqpException;
import org.springframework.amqp.core.MessagePostProcessor;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.amqp.rabbit.support.CorrelationData;
import org.springframework.stereotype.Service;

@Service("CpisBusinessLogQueueProducer")
public class CpisBusinessLogQueueProducer<T extends Message<?>> implements ICpisQueueProducer<T> {
    private final static Logger logger = LoggerFactory.getLogger(CpisBusinessLogQueueProducer.class);

    @Resource(name = "rabbitBussineLogTemplate")
    private RabbitTemplate rabbitTemplate;

    @Resource
    private CpisBusinessLogService cpisBusinessLogService;

    @Resource
    private RabbitMqBussineLogConfirmConfig bussineLogConfirmConfig;

    @Resource
    private RabbitMqBussineLogReturnCallbackConfig bussineLogReturnCallbackConfig;

    @Override
    public void push(T message) {

        String exchange = QueueConstants.CpisMessage.EXCHANGE_CPIS_MESSAGE;
        String routing  = QueueConstants.CpisMessage.ROUTING_KEY_CPIS_MESSAGE;

        if (StrUtil.isNotBlank(message.getExchange())) {
            exchange = message.getExchange();
        }
        if (StrUtil.isNotBlank(message.getRouting())) {
            routing = message.getRouting();
        }
        // The row is updated before the send, so its counter and time advance even if
        // convertAndSend then throws. With no row for the sender id the message is still
        // published. Example: sendNum 2 becomes 3 and sendStatus is set to 10.
        CpisBusinessLogPo po = cpisBusinessLogService.getById(message.getSenderId());
        if(po != null){
            po.setSendStatus(10);
            po.setSendNum(po.getSendNum() + 1);
            po.setSendTime(new Date());
            cpisBusinessLogService.updateById(po);
        }

        // The callbacks are set on the injected template instance, so they apply to every later
        // send made through that same instance.
        rabbitTemplate.setConfirmCallback(bussineLogConfirmConfig);
        rabbitTemplate.setReturnCallback(bussineLogReturnCallbackConfig);

        logger.debug("send to exchange {}, routing {} of message {}.", exchange, routing, message);
        final String messageId = message.getSenderId();

        rabbitTemplate.convertAndSend(exchange, routing, message, new MessagePostProcessor() {
                    @Override
                    public org.springframework.amqp.core.Message postProcessMessage(
                            org.springframework.amqp.core.Message message) throws AmqpException {
                        // The header and setDelay both express 60000 ms. The expiration is a
                        // per-message TTL of 600000 ms, or ten minutes.
                        message.getMessageProperties().setHeader("x-delay", "60000");
                        message.getMessageProperties().setDelay(1000 * 60);
                        message.getMessageProperties().setExpiration("600000");
                        message.getMessageProperties().setMessageId(messageId);
                        return message;
                    }
                },
                new CorrelationData(message.getSenderId()));
    }

}
