/*
 * Exercises the transfer-message service against a live broker. Add stores and publishes a row.
 * The confirm and return callback beans then set its send state asynchronously: 20 on a routed
 * confirm, 30 with a remark on a nack or no-route. The tests therefore poll with settled. IotAdd
 * only stores, and updateBySchedule sends a stored row again. The failed-list queries pick rows by
 * business key, send and ack states and two minute delays.
 */
package com.mivolio.rabbitmq.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.mivolio.BaseContextTest;
import com.mivolio.rabbitmq.config.RabbitMqBaseConfirmConfig;
import com.mivolio.rabbitmq.config.RabbitMqBaseReturnCallbackConfig;
import com.mivolio.rabbitmq.po.CpisTranMessagePo;
import com.mivolio.rabbitmq.service.CpisTranMessageService;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.amqp.core.Message;
import org.springframework.amqp.core.MessageProperties;
import org.springframework.amqp.rabbit.support.CorrelationData;

import static org.junit.jupiter.api.Assertions.*;

/** Transfer messages stored, published through RabbitMQ and marked by the confirm / return callbacks. */
class CpisTranMessageServiceImplTest extends BaseContextTest {

    /**
     * 600 characters, longer than the 510 that remarks keep.
     */
    private static final String LONG = String.join("", Collections.nCopies(60, "0123456789"));

    @Resource
    private CpisTranMessageService service;
    @Resource
    private RabbitMqBaseConfirmConfig confirmConfig;
    @Resource
    private RabbitMqBaseReturnCallbackConfig returnConfig;

    /**
     * All test rows share one source; bizId becomes the srcBizId that the failed-list queries
     * filter on.
     */
    private static CpisTranMessagePo message(String bizId) {
        CpisTranMessagePo po = new CpisTranMessagePo();
        po.setSource("test-source");
        po.setSrcBizId(bizId);
        return po;
    }

    /**
     * Re-reads up to 100 times at 100 ms, about ten seconds, until the send state reaches 20 or
     * 30. The last read is returned even if neither came, so the assertion reports the state
     * actually seen.
     */
    private CpisTranMessagePo settled(String id) throws InterruptedException {
        CpisTranMessagePo po = service.getDetail(id);
        for (int i = 0; i < 100 && po.getSendState() != 20 && po.getSendState() != 30; i++) {
            Thread.sleep(100);
            po = service.getDetail(id);
        }
        return po;
    }

    @Test
    void addPublishesAndTheConfirmMarksRoutedReturnedAndRefused() throws Exception {
        CpisTranMessagePo routed = message("b");
        CpisTranMessagePo returned = message("b");
        // A random routing key that no queue binds, so the broker returns the message as
        // unroutable.
        returned.setRoutingKey("no.queue." + UUID.randomUUID());
        CpisTranMessagePo refused = message("b");
        // A random exchange name the broker does not know, so it refuses the publish.
        refused.setExchange("no.exchange." + UUID.randomUUID());
        for (CpisTranMessagePo po : Arrays.asList(routed, returned)) {
            assertEquals(true, service.add(po));
        }
        CpisTranMessagePo r = settled(routed.getId());
        assertEquals(20, r.getSendState());
        assertNotNull(r.getSendTime());
        r = settled(returned.getId());
        assertEquals(30, r.getSendState());
        assertEquals("NO_ROUTE", r.getRemark());
        // sent once the others are settled: the broker closes the channel of the refused publish,
        // which would fail the confirms still pending on it
        assertEquals(true, service.add(refused));
        r = settled(refused.getId());
        assertEquals(30, r.getSendState());
        assertNotNull(r.getRemark());
    }

    @Test
    void iotAddOnlyStoresAndTheScheduleResendsWithTheRoutingOfTheHeader() throws Exception {
        CpisTranMessagePo po = message("b");
        po.setRoutingKey("no.queue." + UUID.randomUUID());
        assertEquals(true, service.iotAdd(po));
        // The pause gives any asynchronous send time to land; send state still 0 afterwards shows
        // none happened.
        Thread.sleep(500);
        CpisTranMessagePo stored = service.getDetail(po.getId());
        assertEquals(0, stored.getSendState());
        // The routing key is not kept in the row's column, so the resend must take it from
        // elsewhere.
        assertNull(stored.getRoutingKey());
        // the default routing reaches a queue: a return proves the header's routing was restored
        service.updateBySchedule(stored);
        CpisTranMessagePo r = settled(po.getId());
        assertEquals(30, r.getSendState());
        assertEquals("NO_ROUTE", r.getRemark());
    }

    @Test
    void callbacksSetStatesAndCutLongCauses() {
        CpisTranMessagePo returned = message("b");
        CpisTranMessagePo nacked = message("b");
        service.iotAdd(returned);
        service.iotAdd(nacked);

        MessageProperties properties = new MessageProperties();
        properties.setMessageId(returned.getId());
        // Reply code 312 with a 600-character text: the return callback sets send state 50 and
        // cuts the remark to 510 characters.
        returnConfig.returnedMessage(new Message(new byte[0], properties), 312, LONG, "x", "y");
        CpisTranMessagePo r = service.getDetail(returned.getId());
        assertEquals(50, r.getSendState());
        assertEquals(510, r.getRemark().length());

        // A negative confirm sets send state 30 and keeps the first 510 characters of the cause.
        confirmConfig.confirm(new CorrelationData(nacked.getId()), false, LONG);
        r = service.getDetail(nacked.getId());
        assertEquals(30, r.getSendState());
        assertEquals(LONG.substring(0, 510), r.getRemark());

        // a nack carries no cause
        CpisTranMessagePo noCause = message("b");
        service.iotAdd(noCause);
        // A null cause must not stop the state change.
        confirmConfig.confirm(new CorrelationData(noCause.getId()), false, null);
        assertEquals(30, service.getDetail(noCause.getId()).getSendState());
    }

    /**
     * Saves a row with the given states, a send time minutesAgo minutes back and a create time one
     * minute earlier still.
     */
    private String saved(String bizKey, int sendState, int ackState, int minutesAgo) {
        CpisTranMessagePo po = message(bizKey);
        po.setSendState(sendState);
        po.setAckState(ackState);
        po.setCreateTime(new Date(System.currentTimeMillis() - minutesAgo * 60_000L - 60_000L));
        po.setSendTime(new Date(System.currentTimeMillis() - minutesAgo * 60_000L));
        service.save(po);
        return po.getId();
    }

    private static Set<String> ids(List<CpisTranMessagePo> list) {
        return list.stream().map(CpisTranMessagePo::getId).collect(Collectors.toSet());
    }

    @Test
    void failedListFindsUnsentAndUnacknowledgedMessagesOfTheKeysAfterTheirDelay() {
        String key = "k-" + UUID.randomUUID();
        String sendFailed = saved(key, 30, 0, 10);
        String notAcked = saved(key, 20, 0, 10);
        String neverSent = saved(key, 0, 0, 10);
        String recentFailed = saved(key, 30, 0, 1);
        saved(key, 20, 20, 10);
        saved(key, 20, 0, 1);
        saved("k-" + UUID.randomUUID(), 30, 0, 10);
        List<String> keys = Collections.singletonList(key);

        // Traced through the cases: a first delay of 0 lets the one-minute failed row in, so it
        // bounds failed and unsent rows. A second delay of 20 drops the ten-minute unacknowledged
        // row, so it bounds sent but unacknowledged rows. Acknowledged rows and rows of other keys
        // never appear.
        assertEquals(new HashSet<>(Arrays.asList(sendFailed, notAcked, neverSent)), ids(service.getFailTranMessageList(keys, 5, 5)));
        assertEquals(new HashSet<>(Arrays.asList(sendFailed, notAcked, neverSent, recentFailed)), ids(service.getFailTranMessageList(keys, 0, 5)));
        assertEquals(new HashSet<>(Arrays.asList(sendFailed, neverSent)), ids(service.getFailTranMessageList(keys, 5, 20)));

        // Raw wrapper with column names; this overload applies no delay, so the recent failed row
        // comes back too.
        QueryWrapper<CpisTranMessagePo> failed = new QueryWrapper<CpisTranMessagePo>().eq("src_biz_id", key).eq("send_state", 30);
        assertEquals(new HashSet<>(Arrays.asList(sendFailed, recentFailed)), ids(service.getFailTranMessageList(failed)));
        // Six of the seven rows carry this key; the seventh used a random one.
        assertEquals(6, service.getTranMessageList(new QueryWrapper<CpisTranMessagePo>().eq("src_biz_id", key)).size());
    }
}
