/*
 * Checks the change-log flow: writeBusinessChangeLog stores a CpisBusinessLogPo row only for a
 * business type the extend service subscribes, and sendMq publishes rows through the business-log
 * queue. The broker's confirm callback then sets send status 20, while a returned or refused
 * message ends at 30. Rows are saved directly with row() and pushed or sent. They are then polled
 * with await, because the callbacks run on another thread and update the row some time later.
 */
package com.mivolio.changeLog;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.mivolio.BaseContextTest;
import com.mivolio.changeLog.po.CpisBusinessLogPo;
import com.mivolio.changeLog.service.CpisBusinessLogService;
import com.mivolio.rabbitmq.producer.ICpisQueueProducer;
import com.lc.ibps.cloud.mq.core.model.DefaultMessage;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Change logs written for subscribed business types, published by sendMq, states set by the confirm
 * and return callbacks of the business-log template.
 */
class ChangeLogUtilTest extends BaseContextTest {

    @Resource
    private CpisBusinessLogService cpisBusinessLogService;

    /**
     * The named producer of the business-log queue, used to push messages to an exchange and
     * routing the test chooses.
     */
    @Resource(name = "CpisBusinessLogQueueProducer")
    private ICpisQueueProducer<DefaultMessage<?>> producer;

    @Test
    void writesARowOnlyForASubscribedBusinessType() {
        // A random business id, so the query below sees only rows written here.
        String businessId = "cl-" + UUID.randomUUID();
        JSONObject info = new JSONObject();
        info.put("name", "水泵");
        // the stand-in's extend service subscribes equipment, not location
        ChangeLogUtil.writeBusinessChangeLog("equipment", "add", businessId, "u1001", new Date(), "c1", info);
        // location is not subscribed, so this call must write nothing.
        ChangeLogUtil.writeBusinessChangeLog("location", "add", businessId, "u1001", new Date(), "c1", info);

        List<CpisBusinessLogPo> rows = cpisBusinessLogService.list(new QueryWrapper<CpisBusinessLogPo>().eq("business_id", businessId));
        assertEquals(1, rows.size());
        assertEquals("equipment", rows.get(0).getBusinessType());
        // The info object is stored as its JSON text, and a new row starts with send status 0.
        assertEquals("{\"name\":\"水泵\"}", rows.get(0).getBusinessInfo());
        assertEquals(0, rows.get(0).getSendStatus());
    }

    @Test
    void sendMqPublishesPendingAndOldFailedRowsAndTheConfirmMarksThem20() throws InterruptedException {
        CpisBusinessLogPo pending = row(null, null);
        // Status 30 with a send time 120 s back, against the next row's send time of now.
        CpisBusinessLogPo oldFailed = row(30, new Date(System.currentTimeMillis() - 120_000));
        CpisBusinessLogPo recentFailed = row(30, new Date());

        // With 60 as the argument, the row that failed 120 s ago is republished and the one that
        // failed just now is left alone.
        ChangeLogUtil.sendMq(60);

        assertEquals(1, await(pending.getLogId(), 20).getSendNum());
        assertEquals(1, await(oldFailed.getLogId(), 20).getSendNum());
        CpisBusinessLogPo recent = cpisBusinessLogService.getById(recentFailed.getLogId());
        assertEquals(30, recent.getSendStatus());
        // The skipped row keeps status 30 and a send count of 0.
        assertEquals(0, recent.getSendNum());
    }

    @Test
    void aReturnedOrRefusedMessageEndsFailed30() throws InterruptedException {
        // no queue bound to this routing: the broker returns it, and the ack after it counts as failed
        CpisBusinessLogPo returned = row(null, null);
        // The routing key has a random suffix, so no queue is bound to it.
        producer.push(message(returned, "ibps.exchange.cpis.message", "no-queue-" + UUID.randomUUID()));
        assertEquals(30, await(returned.getLogId(), 30).getSendStatus());

        // no such exchange: the broker refuses it (nack)
        CpisBusinessLogPo refused = row(null, null);
        // A random exchange name, so the exchange does not exist.
        producer.push(message(refused, "no-exchange-" + UUID.randomUUID(), "cpis-provider-push"));
        assertEquals(30, await(refused.getLogId(), 30).getSendStatus());
    }

    private CpisBusinessLogPo row(Integer sendStatus, Date sendTime) {
        // Saved with the caller's status and send time; null for both stands for a row never sent.
        CpisBusinessLogPo po = new CpisBusinessLogPo().setBusinessType("equipment").setChangeType("edit")
                .setBusinessId("cl-" + UUID.randomUUID()).setBusinessInfo("{}").setChangeTime(new Date())
                .setSendStatus(sendStatus).setSendTime(sendTime);
        cpisBusinessLogService.save(po);
        return po;
    }

    private static DefaultMessage<?> message(CpisBusinessLogPo po, String exchange, String routing) {
        DefaultMessage<CpisBusinessLogPo> message = new DefaultMessage<>();
        message.setExchange(exchange);
        message.setRouting(routing);
        // The row's log id goes in senderId and the row itself in data.
        message.setSenderId(po.getLogId());
        message.setData(po);
        return message;
    }

    /** The row once it reaches the state (the confirm arrives on another thread), or as it is after 10 s. */
    private CpisBusinessLogPo await(String logId, int sendStatus) throws InterruptedException {
        // 100 polls of 100 ms bound the wait at 10 s.
        for (int i = 0; i < 100; i++) {
            CpisBusinessLogPo po = cpisBusinessLogService.getById(logId);
            if (po.getSendStatus() == sendStatus) {
                return po;
            }
            Thread.sleep(100);
        }
        // Returns the last state so the caller's assertion reports the status actually reached.
        return cpisBusinessLogService.getById(logId);
    }
}
