/*
 * Checks the static send helper. A transfer row with blank exchange and routing key is sent with
 * the default message type, exchange, routing key and queue. It arrives on the default queue
 * carrying the row as data together with its variables. A failed push throws unless the
 * ignore-exception flag is set, and removing the flag makes it throw again.
 */
package com.mivolio.rabbitmq.utils;

import com.lc.ibps.cloud.mq.core.model.DefaultMessage;
import com.mivolio.BaseContextTest;
import com.mivolio.rabbitmq.po.CpisTranMessagePo;
import com.mivolio.rabbitmq.service.CpisTranMessageService;

import java.util.Collections;
import java.util.Date;
import java.util.UUID;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.context.ApplicationContext;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The send helper's defaults and its ignore-exception flag.
 */
class CpisMessageProductorUtilTest extends BaseContextTest {

    @Resource
    private CpisTranMessageService service;
    @Resource
    private ApplicationContext context;

    @Test
    void blankTypeAndRoutingTakeTheDefaultsAndTheMessageIsDelivered() throws Exception {
        CpisTranMessagePo po = new CpisTranMessagePo();
        po.setSource("util-test");
        po.setSendState(0);
        po.setSendNum(0);
        po.setCreateTime(new Date());
        service.save(po);
        // A single space counts as blank, so both fall back to the defaults asserted below.
        po.setRoutingKey(" ");
        po.setExchange(" ");
        po.setVars(Collections.singletonMap("k", "v"));

        CpisMessageProductorUtil.send(po);

        // the default route leads to the default queue; other messages there are taken off on the way
        RabbitTemplate template = context.getBean("rabbitBaseTemplate", RabbitTemplate.class);
        DefaultMessage<?> found = null;
        long end = System.currentTimeMillis() + 10_000;
        while (found == null && System.currentTimeMillis() < end) {
            Object received = template.receiveAndConvert("ibps.queue.cpis.message", 1000);
            if (received instanceof DefaultMessage && po.getId().equals(((DefaultMessage<?>) received).getSenderId())) {
                found = (DefaultMessage<?>) received;
            }
        }
        assertNotNull(found);
        assertEquals("biz", found.getMessageType());
        assertEquals("ibps.exchange.cpis.message", found.getExchange());
        assertEquals("ibps.routing.key.cpis.message", found.getRouting());
        assertEquals("ibps.queue.cpis.message", found.getQueue());
        assertEquals("v", found.getVariables().get("k"));
        assertEquals("util-test", ((CpisTranMessagePo) found.getData()).getSource());
    }

    @Test
    void aFailedPushIsRethrownUnlessIgnored() {
        DefaultMessage<Object> message = new DefaultMessage<>();
        message.setSenderId("unsent-" + UUID.randomUUID());
        message.setData(new Object());
        // This message's push fails, and without the flag the failure surfaces as a
        // RuntimeException.
        assertThrows(RuntimeException.class, () -> CpisMessageProductorUtil.send(message));
        CpisMessageProductorUtil.setIgnoreException();
        try {
            assertDoesNotThrow(() -> CpisMessageProductorUtil.send(message));
        } finally {
            // Removed in finally so the flag cannot leak into the next assertion or later tests.
            CpisMessageProductorUtil.removeIgnoreException();
        }
        assertThrows(RuntimeException.class, () -> CpisMessageProductorUtil.send(message));
    }
}
