/*
 * Publishes transaction messages through the template named rabbitBaseTemplate, after marking the
 * stored record for the sender id as sent once more. The exchange and routing key come from the
 * message when non-blank, else from the CpisMessage constants. The base confirm and return
 * callbacks are installed on the template before each send. The sender id serves as both message
 * id and correlation data, so those callbacks can find the record again.
 */
package com.mivolio.rabbitmq.producer;

import cn.hutool.core.util.StrUtil;

import com.mivolio.rabbitmq.config.RabbitMqBaseConfirmConfig;
import com.mivolio.rabbitmq.config.RabbitMqBaseReturnCallbackConfig;
import com.mivolio.rabbitmq.constants.QueueConstants;
import com.mivolio.rabbitmq.po.CpisTranMessagePo;
import com.mivolio.rabbitmq.service.CpisTranMessageService;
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

@Service("RabbitCpisMessageQueueProducer")
public class RabbitCpisMessageQueueProducer<T extends Message<?>> implements ICpisQueueProducer<T>{
    private final static Logger logger = LoggerFactory.getLogger(RabbitCpisMessageQueueProducer.class);
    @Resource(name = "rabbitBaseTemplate" )
    private RabbitTemplate rabbitBaseTemplate;

    @Resource
    private RabbitMqBaseConfirmConfig rabbitMqBaseConfirmConfig;

    @Resource
    private RabbitMqBaseReturnCallbackConfig baseReturnCallbackConfig;

    @Resource
    private CpisTranMessageService cpisTranMessageService;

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

        // When getDetail returns null, no record is touched but the message is still sent.
        // Otherwise the send state becomes 10, sendNum rises by one (for example 0 to 1) and
        // sendTime is set to now, all saved through edit before publishing.
        CpisTranMessagePo po = cpisTranMessageService.getDetail(message.getSenderId());
        if(po != null){
            po.setSendState(10);
            po.setSendNum(po.getSendNum() + 1);
            po.setSendTime(new Date());
            cpisTranMessageService.edit(po);
        }

        logger.debug("send to exchange {}, routing {} of message {}.", exchange, routing, message);

        rabbitBaseTemplate.setConfirmCallback(rabbitMqBaseConfirmConfig);
        rabbitBaseTemplate.setReturnCallback(baseReturnCallbackConfig);
        // Held in a final local so the anonymous post-processor, whose parameter shadows message,
        // can still reach the sender id.
        final String messageId = message.getSenderId();

        rabbitBaseTemplate.convertAndSend(exchange, routing, message, new MessagePostProcessor() {
                    @Override
                    public org.springframework.amqp.core.Message postProcessMessage(
                            org.springframework.amqp.core.Message message) throws AmqpException {
                        message.getMessageProperties().setHeader("x-delay", "60000");
                        message.getMessageProperties().setDelay(1000 * 60);
                        // Expiration is a string in milliseconds: 600000 gives a ten-minute TTL,
                        // longer than the 60000 ms delay set above.
                        message.getMessageProperties().setExpiration("600000");
                        message.getMessageProperties().setMessageId(messageId);
                        return message;
                    }
                },
                new CorrelationData(message.getSenderId()));
    }


}
