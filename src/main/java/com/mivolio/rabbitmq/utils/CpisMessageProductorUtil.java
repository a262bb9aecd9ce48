/*
 * Builds DefaultMessage objects from CPIS message pos and pushes them through a static queue
 * producer. The po overload fills in tenant, type, routing, exchange, queue, variables and sender,
 * then passes the message to the DefaultMessage overload, which does the push. A per-thread flag
 * chooses whether a push failure is rethrown or only logged. init swaps the injected producer bean
 * into the static field used by both send methods.
 */
package com.mivolio.rabbitmq.utils;

import com.mivolio.rabbitmq.constants.QueueConstants;
import com.mivolio.rabbitmq.po.CpisTranMessagePo;
import com.mivolio.rabbitmq.producer.ICpisQueueProducer;
import com.mivolio.rabbitmq.producer.RabbitCpisMessageQueueProducer;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.saas.context.TenantContext;
import com.lc.ibps.cloud.mq.core.model.DefaultMessage;

import java.io.Serializable;
import java.util.Optional;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Configuration;

@Configuration
public class CpisMessageProductorUtil {
    private static Logger LOGGER = LoggerFactory.getLogger(CpisMessageProductorUtil.class);

    /**
     * Inheritable, so threads started after setIgnoreException inherit the flag; on pooled threads
     * callers should pair it with removeIgnoreException or later tasks on that thread keep
     * ignoring failures.
     */
    private static ThreadLocal<Boolean> ignoreException = new InheritableThreadLocal<>();

    /**
     * 忽略消息队列异常.
     * <pre>
     * 为避免引发主流程异常,才使用该方法以忽略异常.
     * </pre>
     */
    public static void setIgnoreException() {
        ignoreException.set(true);
    }

    public static void removeIgnoreException() {
        ignoreException.remove();
    }

    private static boolean isIgnoreException() {
        // An unset flag reads as false, so failures are rethrown by default.
        return Optional.ofNullable(ignoreException.get()).orElse(false);
    }

    /**
     * Holds a directly constructed producer until init replaces it with the injected bean.
     */
    private static ICpisQueueProducer<DefaultMessage<?>> cpisMessageQueueProducer = new RabbitCpisMessageQueueProducer<>();

    @Resource
    @Qualifier("RabbitCpisMessageQueueProducer")
    private ICpisQueueProducer<DefaultMessage<?>> cpisMessageQueueProducerTemp = new RabbitCpisMessageQueueProducer<>();

    @PostConstruct
    public void init() {
        // Writes the static field, so every static send call after context start uses the bean
        // qualified as RabbitCpisMessageQueueProducer.
        this.cpisMessageQueueProducer = cpisMessageQueueProducerTemp;
    }

    // 推送消息
    public static <D extends Serializable> void send(CpisTranMessagePo data) {
        // 不启用则忽略
        if (!isEnabled()) {
            return;
        }

        DefaultMessage message = new DefaultMessage();
        // 设置租户ID
        message.setTenantId(TenantContext.getCurrentTenantId());
        //通过类型区分消息，默认为biz
        if(StringUtil.isNotEmpty(data.getMessageType())){
            // A null or empty message type falls back to "biz"; routing key, exchange and queue
            // below fall back to the QueueConstants.CpisMessage defaults when blank.
            message.setMessageType(data.getMessageType());
        }else {
            message.setMessageType("biz");
        }
        //设置消息路由key
        message.setRouting(StringUtil.isBlank(data.getRoutingKey()) ? QueueConstants.CpisMessage.ROUTING_KEY_CPIS_MESSAGE : data.getRoutingKey());
        //指定发送交换机
        message.setExchange(StringUtil.isBlank(data.getExchange()) ? QueueConstants.CpisMessage.EXCHANGE_CPIS_MESSAGE : data.getExchange());
        //指定发送队列
        message.setQueue(StringUtil.isBlank(data.getQueue()) ? QueueConstants.CpisMessage.QUEUE_CPIS_NAME : data.getQueue());
        //消息变量
        if (BeanUtils.isNotEmpty(data.getVars())) {
            message.setVariables(data.getVars());
        }
        //设置发送者id
        message.setSenderId(data.getId());
        // The whole po travels as the payload, and its id doubles as the sender id.
        message.setData(data);

        send(message);
    }

    /**
     * 发送消息
     */
    public static void send(DefaultMessage<?> message) {
        // 不启用则忽略
        if (!isEnabled()) {
            return;
        }

        // A null message is logged and dropped instead of throwing.
        if (null == message) {
            LOGGER.warn("Message object is null.");
            return;
        }
        try {
            cpisMessageQueueProducer.push(message);
        } catch (Exception e) {
            // Only threads that called setIgnoreException swallow the failure, logging it at warn
            // level with its stack trace.
            if (isIgnoreException()) {
                LOGGER.warn("{}", e.getMessage(), e);
            } else {
                throw e;
            }
        }
    }

    /**
     * 是否启用消息发送
     */
    private static boolean isEnabled() {
        // Returns true, so neither send method returns early at this check.
        return true;
    }

}
