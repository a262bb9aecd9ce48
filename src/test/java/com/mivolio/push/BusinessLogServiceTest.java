/*
 * Checks the business change log against the database and a RabbitMQ broker.
 * writeBusinessChangeLog keeps only business types found in the dictionary and needs a business id
 * for add and edit. pushChangeBusinessLog takes the biz_log_push data lock and sends pending rows
 * in batches that share one batch id; the confirms later mark the rows as sent and unlocked. The
 * data lock can be taken only once until it is freed, and a lock held longer than the given
 * seconds can be taken over.
 */
package com.mivolio.push;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.mivolio.BaseContextTest;
import com.mivolio.push.po.BusinessLogBean;
import com.mivolio.push.po.DataLockBean;
import com.mivolio.push.service.BusinessLogService;
import com.mivolio.push.service.DataLockService;
import com.mivolio.push.vo.PubMessageVo;
import com.lc.ibps.cloud.mq.core.model.DefaultMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.amqp.core.Binding;
import org.springframework.amqp.core.Queue;
import org.springframework.amqp.rabbit.connection.ConnectionFactory;
import org.springframework.amqp.rabbit.core.RabbitAdmin;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.amqp.support.converter.SerializerMessageConverter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Dictionary types saved, pending logs pushed in batches of num under the biz_log_push data lock,
 * confirms marking and releasing them.
 */
class BusinessLogServiceTest extends BaseContextTest {

    /**
     * The lock code shared by the push and these tests. The tests free it before use, since an
     * earlier run may have left it held.
     */
    private static final String LOCK = "biz_log_push";

    @Resource
    private BusinessLogService businessLogService;

    @Resource
    private DataLockService dataLockService;

    @Resource(name = "cpisBaseFactory")
    private ConnectionFactory connectionFactory;

    @Test
    void savesOnlyBusinessTypesOfTheDictionary() {
        // A random business id makes the query find only the rows of this run.
        String businessId = "bl-" + UUID.randomUUID();
        // ChangeBusinessType of the stand-in: push, equipment, material
        businessLogService.writeBusinessChangeLog(bean("material", businessId, new Date()));
        // "location" is not in the dictionary, so this write stores no row and throws nothing,
        // leaving one row.
        businessLogService.writeBusinessChangeLog(bean("location", businessId, new Date()));

        List<BusinessLogBean> rows = businessLogService.list(new QueryWrapper<BusinessLogBean>().eq("business_id", businessId));
        assertEquals(1, rows.size());
        assertEquals("material", rows.get(0).getBusinessType());
        // A newly written row starts with send status 0.
        assertEquals(0, rows.get(0).getSendStatus());

        // add and edit need a business id, del does not
        BusinessLogBean edit = bean("material", " ", new Date());
        // A blank business id on an edit must throw and must store no row, which the count on " "
        // confirms.
        edit.setChangeType("edit");
        assertThrows(RuntimeException.class, () -> businessLogService.writeBusinessChangeLog(edit));
        assertEquals(0, businessLogService.count(new QueryWrapper<BusinessLogBean>().eq("business_id", " ")));
        BusinessLogBean del = bean("material", null, new Date());
        del.setChangeType("del");
        // The business info is set to the id so the del row, which has no business id, can still
        // be found.
        del.setBusinessInfo(businessId);
        businessLogService.writeBusinessChangeLog(del);
        assertEquals(1, businessLogService.count(new QueryWrapper<BusinessLogBean>().eq("business_info", businessId)));
    }

    @Test
    void pushSends23RowsIn3BatchesOfOneBatchIdAndTheConfirmsReleaseThem() throws InterruptedException {
        // a queue of this test on the change-log route, to read what the push sends
        RabbitAdmin admin = new RabbitAdmin(connectionFactory);
        // The queue has a random name and is not durable, exclusive or auto-deleted, so it is
        // deleted in finally.
        Queue queue = new Queue("test.biz-log-push." + UUID.randomUUID(), false, false, false);
        admin.declareQueue(queue);
        // The binding uses routing key cpis-provider-push on the exchange, so this queue gets a
        // copy of every message the push sends.
        admin.declareBinding(new Binding(queue.getName(), Binding.DestinationType.QUEUE,
                "ibps.exchange.cpis.message", "cpis-provider-push", null));
        // rows of earlier runs left pending are set aside, so the push takes this test's rows alone
        businessLogService.update(new UpdateWrapper<BusinessLogBean>().set("send_status", 20).set("lock_state", 0)
                .and(w -> w.in("send_status", 0, 30).or().eq("lock_state", 1)));
        // The lock is freed so the push can take it at once instead of waiting.
        dataLockService.freeDataLock(LOCK);
        Set<String> logIds = new HashSet<>();
        long now = System.currentTimeMillis();
        for (int i = 0; i < 23; i++) {
            // the first is a del without business id, which the de-duplication compares like any other
            BusinessLogBean bean = bean("push", i == 0 ? null : "bl-" + UUID.randomUUID(), new Date(now - (23 - i) * 1000L));
            bean.setChangeType(i == 0 ? "del" : "add");
            businessLogService.save(bean);
            logIds.add(bean.getLogId());
        }

        businessLogService.pushChangeBusinessLog();

        RabbitTemplate reader = new RabbitTemplate(connectionFactory);
        // SerializerMessageConverter turns the message body back into Java objects, giving the
        // DefaultMessage the push sent.
        reader.setMessageConverter(new SerializerMessageConverter());
        List<Integer> sizes = new ArrayList<>();
        Set<String> sent = new HashSet<>();
        Set<String> batchIds = new HashSet<>();
        try {
            // Exactly three messages are expected, each awaited for up to 5 s. The receive after
            // the loop must find nothing, so there is no fourth batch.
            for (int i = 0; i < 3; i++) {
                DefaultMessage<?> message = (DefaultMessage<?>) reader.receiveAndConvert(queue.getName(), 5000);
                PubMessageVo vo = (PubMessageVo) message.getData();
                batchIds.add(vo.getMsgId());
                List<JSONObject> infos = JSON.parseArray(vo.getBizInfos(), JSONObject.class);
                sizes.add(infos.size());
                infos.forEach(info -> sent.add(info.getString("logId")));
            }
            assertNull(reader.receive(queue.getName()));
        } finally {
            admin.deleteQueue(queue.getName());
        }
        // With a batch size of 10, 23 rows split as 10 + 10 + 3.
        assertEquals(Arrays.asList(10, 10, 3), sizes);
        assertEquals(logIds, sent);
        // All three messages carry one msgId, which is then used as the batch id to read the rows
        // back.
        assertEquals(1, batchIds.size());
        // the lock is given back with the last batch
        assertEquals(0, dataLockService.getById(LOCK).getLockState());

        String batchId = batchIds.iterator().next();
        List<BusinessLogBean> rows = businessLogService.getList(batchId);
        // The confirms arrive asynchronously, so this polls up to 100 times at 100 ms, about 10 s,
        // until every row shows status 20. The assertions after the loop run whether or not that
        // happened.
        for (int i = 0; i < 100 && !rows.stream().allMatch(r -> r.getSendStatus() == 20); i++) {
            Thread.sleep(100);
            rows = businessLogService.getList(batchId);
        }
        assertEquals(logIds, rows.stream().map(BusinessLogBean::getLogId).collect(Collectors.toSet()));
        // Each row must be sent exactly once, have ack state 20 and an ack time, and be unlocked.
        assertTrue(rows.stream().allMatch(r -> r.getSendStatus() == 20 && r.getLockState() == 0
                && r.getAckState() == 20 && r.getSendNum() == 1 && r.getAckTime() != null), rows.toString());
    }

    @Test
    void theDataLockIsTakenOnceAndAPushWhileItIsHeldSendsNothing() throws InterruptedException {
        dataLockService.freeDataLock(LOCK);
        // The first take returns 1; a second take while the lock is held returns 0, even from the
        // same caller.
        assertEquals(1, dataLockService.getDataLock(LOCK, 60));
        assertEquals(0, dataLockService.getDataLock(LOCK, 60));

        BusinessLogBean pending = bean("push", "bl-" + UUID.randomUUID(), new Date());
        businessLogService.save(pending);
        // waits 10 s for the lock, then gives up
        businessLogService.pushChangeBusinessLog();
        BusinessLogBean row = businessLogService.getById(pending.getLogId());
        // The row is removed before the assertions, so a failure does not leave it pending for
        // other runs.
        businessLogService.removeById(pending.getLogId());
        assertEquals(0, row.getSendStatus());
        // The push made while the lock was held left the row untouched: still status 0 and no
        // batch id.
        assertNull(row.getBatckId());

        // a lock held longer than the interval is taken over
        dataLockService.update(new UpdateWrapper<DataLockBean>().setSql("lock_time = NOW() - INTERVAL 120 SECOND").eq("data_lock_code", LOCK));
        assertEquals(1, dataLockService.getDataLock(LOCK, 60));
        // The lock is freed at the end so later tests and runs find it free.
        dataLockService.freeDataLock(LOCK);
        assertEquals(0, dataLockService.getById(LOCK).getLockState());
    }

    private static BusinessLogBean bean(String businessType, String businessId, Date changeTime) {
        BusinessLogBean bean = new BusinessLogBean();
        bean.setBusinessType(businessType);
        bean.setChangeType("add");
        bean.setBusinessId(businessId);
        // The id is joined as text, so a null id gives the business info {"id":"null"}.
        bean.setBusinessInfo("{\"id\":\"" + businessId + "\"}");
        bean.setCompanyId("c1");
        bean.setChangeTime(changeTime);
        return bean;
    }
}
