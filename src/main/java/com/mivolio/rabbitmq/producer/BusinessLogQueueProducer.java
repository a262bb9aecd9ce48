/*
 * Publishes a message through the template named rabbitBussineLogTemplate, to the message's own
 * exchange and routing key when these are non-blank and to the CpisMessage constants otherwise.
 * Each push installs the business confirm and return callbacks on that template and adds delay,
 * expiry and message-id properties. It also passes the sender id as correlation data so a broker
 * confirm can be matched to it.
 */
package com.mivolio.rabbitmq.producer;

import cn.hutool.core.util.StrUtil;

import com.mivolio.rabbitmq.config.RabbitMqBusinessConfirmConfig;
import com.mivolio.rabbitmq.config.RabbitMqBussineReturnCallbackConfig;
import com.mivolio.rabbitmq.constants.QueueConstants;
import com.lc.ibps.cloud.mq.core.model.Message;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.AmqpException;
import org.springframework.amqp.core.MessagePostProcessor;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.amqp.rabbit.support.CorrelationData;
import org.springframework.stereotype.Service;

@Service("BusinessLogQueueProducer")
public class BusinessLogQueueProducer<T extends Message<?>> implements ICpisQueueProducer<T> {
    private final static Logger logger = LoggerFactory.getLogger(BusinessLogQueueProducer.class);

    @Resource(name = "rabbitBussineLogTemplate")
    private RabbitTemplate rabbitTemplate;

    @Resource
    private RabbitMqBusinessConfirmConfig businessConfirmConfig;

    @Resource
    private RabbitMqBussineReturnCallbackConfig bussineReturnCallbackConfig;

    @Override
    public void push(T message) {

        String exchange = QueueConstants.CpisMessage.EXCHANGE_CPIS_MESSAGE;
        String routing  = QueueConstants.CpisMessage.ROUTING_KEY_CPIS_MESSAGE;

        // A blank or null exchange on the message keeps the default. The routing key below is
        // chosen on its own, so either one can be overridden without the other.
        if (StrUtil.isNotBlank(message.getExchange())) {
            exchange = message.getExchange();
        }
        if (StrUtil.isNotBlank(message.getRouting())) {
            routing = message.getRouting();
        }

        rabbitTemplate.setConfirmCallback(businessConfirmConfig);
        rabbitTemplate.setReturnCallback(bussineReturnCallbackConfig);

        logger.debug("send to exchange {}, routing {} of message {}.", exchange, routing, message);
        // Copied to a final local because the post-processor's own parameter, also named message,
        // hides the outer one.
        final String messageId = message.getSenderId();

        rabbitTemplate.convertAndSend(exchange, routing, message, new MessagePostProcessor() {
                    @Override
                    public org.springframework.amqp.core.Message postProcessMessage(
                            org.springframework.amqp.core.Message message) throws AmqpException {
                        // The x-delay header, 60000 ms (1000 * 60 on the next line), is acted on
                        // only by a delayed-message exchange. The expiration of 600000 ms lets the
                        // broker drop the message if it is still unconsumed after ten minutes.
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
