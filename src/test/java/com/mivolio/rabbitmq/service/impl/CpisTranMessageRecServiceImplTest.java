/*
 * Covers the received-message service. A row is added from a transfer message or from a variable
 * map, and starts with process and notify states 0. It moves to 20 on success or 30 on failure,
 * with a counted attempt each time, and failed rows come back in the retry list. Notifying senders
 * marks rows from the sources flow, tickets and material as notified and leaves rows from other
 * sources at 0.
 */
package com.mivolio.rabbitmq.service.impl;

import com.mivolio.BaseContextTest;
import com.mivolio.rabbitmq.po.CpisTranMessagePo;
import com.mivolio.rabbitmq.po.CpisTranMessageRecPo;
import com.mivolio.rabbitmq.service.CpisTranMessageRecService;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Received transfer messages, their processing states and the notice to each source's sender.
 */
class CpisTranMessageRecServiceImplTest extends BaseContextTest {

    @Resource
    private CpisTranMessageRecService service;

    /**
     * Adds a received row copied from a transfer message with a random "rec-" id; the srcBizId set
     * here becomes the row's mqId.
     */
    private String received(String source) {
        CpisTranMessagePo po = new CpisTranMessagePo();
        po.setId("rec-" + UUID.randomUUID());
        po.setTxId("tx");
        po.setMessageContent("{}");
        po.setSource(source);
        po.setSrcBizId("biz-" + po.getId());
        assertTrue(service.addMessageRecByCpisTranMessage(po));
        return po.getId();
    }

    @Test
    void receivedRowsStartAtZeroAndTakeTheProcessingResult() {
        String ok = received("flow");
        CpisTranMessageRecPo row = service.getDetail(ok);
        assertEquals(0, row.getProcessState());
        assertEquals(0, row.getNotifySenderState());
        assertEquals("biz-" + ok, row.getMqId());

        Map<String, Object> vars = new HashMap<>();
        String failed = "rec-" + UUID.randomUUID();
        vars.put("id", failed);
        vars.put("source", "cpis-provider-tickets");
        vars.put("srcBizId", "biz-2");
        // The map's id, source and srcBizId give the new row its id, source and mqId, as the reads
        // below show.
        assertTrue(service.handleMessageRec(vars));
        assertEquals(0, service.getDetail(failed).getProcessState());
        assertEquals("biz-2", service.getDetail(failed).getMqId());

        assertTrue(service.updateStateByOk(ok));
        row = service.getDetail(ok);
        assertEquals(20, row.getProcessState());
        // One success counts one attempt.
        assertEquals(1, row.getProcessNum());

        // The cause is 600 characters; the remark keeps 510 of them.
        assertTrue(service.updateStateByFailed(failed, String.join("", Collections.nCopies(60, "0123456789"))));
        row = service.getDetail(failed);
        assertEquals(30, row.getProcessState());
        assertEquals(510, row.getRemark().length());
        // The form without a cause still counts an attempt, bringing two failures to process num
        // 2.
        assertTrue(service.updateStateByFailed(failed));
        assertEquals(2, service.getDetail(failed).getProcessNum());

        // The retry list holds the row in state 30 but not the row in state 20.
        assertTrue(service.getHandleFailMessageList().stream().anyMatch(r -> r.getId().equals(failed)));
        assertFalse(service.getHandleFailMessageList().stream().anyMatch(r -> r.getId().equals(ok)));
    }

    @Test
    void theSenderOfEachKnownSourceIsToldAndItsRowsMarkedNotified() {
        String flow = received("flow");
        String tickets = received("cpis-provider-tickets");
        String material = received("cpis-provider-material");
        String unknown = received("unknown-source");

        service.toNotifyTranMessageAck();

        for (String id : Arrays.asList(flow, tickets, material)) {
            assertEquals(1, service.getDetail(id).getNotifySenderState(), id);
        }
        // A row whose source is not one of the three known ones keeps notify state 0.
        assertEquals(0, service.getDetail(unknown).getNotifySenderState());
    }
}
