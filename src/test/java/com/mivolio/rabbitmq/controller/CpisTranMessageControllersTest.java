/*
 * Drives the message, transfer-message and received-message endpoints through a standalone
 * MockMvc, parsing each JSON response with fastjson. Rows are inserted directly through the
 * services. Each paging test uses a fresh UUID source, so totals count only its own rows. The ack
 * endpoint takes a comma-separated id list, and the page endpoints take a JSON body with source,
 * state, paging and time-range filters.
 */
package com.mivolio.rabbitmq.controller;

import com.alibaba.fastjson.JSONObject;
import com.mivolio.BaseContextTest;
import com.mivolio.rabbitmq.po.CpisTranMessagePo;
import com.mivolio.rabbitmq.po.CpisTranMessageRecPo;
import com.mivolio.rabbitmq.service.CpisTranMessageRecService;
import com.mivolio.rabbitmq.service.CpisTranMessageService;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.UUID;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.RequestBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;

import static org.junit.jupiter.api.Assertions.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

/** The transfer message endpoints of the controllers of the context (standalone MockMvc). */
class CpisTranMessageControllersTest extends BaseContextTest {

    /**
     * A one-day range long past, so rows created now fall outside it and the total is 0.
     */
    private static final String OLD_RANGE = "[\"2000-01-01 00:00:00\",\"2000-01-02 00:00:00\"]";
    /**
     * A range wide enough to include every row created during the test.
     */
    private static final String WIDE_RANGE = "[\"2000-01-01 00:00:00\",\"2999-01-01 00:00:00\"]";

    @Resource
    private CpisBaseMessageController messageController;
    @Resource
    private CpisBaseTranMessageController tranMessageController;
    @Resource
    private CpisBaseTranMessageRecController recController;
    @Resource
    private CpisTranMessageService tranMessageService;
    @Resource
    private CpisTranMessageRecService recService;

    /**
     * Builds a fresh MockMvc over the three controllers for each request and returns the whole
     * body as JSON. The body is decoded as UTF-8 explicitly so non-ASCII text survives.
     */
    private JSONObject call(RequestBuilder request) throws Exception {
        return JSONObject.parseObject(MockMvcBuilders.standaloneSetup(messageController, tranMessageController, recController).build()
                .perform(request).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8));
    }

    /**
     * Posts a JSON body whose first member is the source, followed by rest. Rest must be valid
     * member text without braces, such as "\"size\":3". Returns the "data" object that holds total
     * and records.
     */
    private JSONObject page(String path, String source, String rest) throws Exception {
        return call(post(path).contentType(MediaType.APPLICATION_JSON).content("{\"source\":\"" + source + "\"," + rest + "}"))
                .getJSONObject("data");
    }

    /**
     * Saves a transfer row with the given source and send state, stamped now, and returns the id
     * the save assigns.
     */
    private String sent(String source, int sendState) {
        CpisTranMessagePo po = new CpisTranMessagePo();
        po.setSource(source);
        po.setSendState(sendState);
        po.setSendTime(new Date());
        po.setCreateTime(new Date());
        tranMessageService.save(po);
        return po.getId();
    }

    @Test
    void ackMarksTheListedRowsAndLeavesOutUnknownIds() throws Exception {
        String a = sent("ack-test", 20);
        String b = sent("ack-test", 20);
        String other = sent("ack-test", 20);
        // The third id matches no row; the call still answers code "0" with data true, so unknown
        // ids are skipped rather than failing the batch.
        JSONObject r = call(get("/cpisTranMessageFegin/ackTranMessage").param("ids", a + "," + b + ",unknown-" + UUID.randomUUID()));
        assertEquals("0", r.getString("code"));
        assertEquals(true, r.getBoolean("data"));
        for (String id : new String[] {a, b}) {
            CpisTranMessagePo po = tranMessageService.getDetail(id);
            assertEquals(20, po.getAckState());
            assertNotNull(po.getAckTime());
        }
        // A row absent from the ids list keeps ack state 0.
        assertEquals(0, tranMessageService.getDetail(other).getAckState());
    }

    @Test
    void feginTestEchoesTheIdsAndTheServiceName() throws Exception {
        JSONObject data = call(get("/cpisTranMessageFegin/feginTest").param("ids", "a,b")).getJSONObject("data");
        assertEquals("a,b", data.getString("ids"));
        assertEquals("cpis-base", data.getString("serverName"));
    }

    @Test
    void sentMessagePageFiltersCountsAndPages() throws Exception {
        String source = "page-" + UUID.randomUUID();
        for (int state : new int[] {20, 20, 20, 30}) {
            sent(source, state);
        }
        // Three of the four rows have state 20; with size 2, page 2 holds the one remaining record
        // while total stays 3.
        JSONObject p = page("/cpisTranMessage/page", source, "\"sendState\":20,\"page\":{\"size\":2,\"current\":2}");
        assertEquals(3, p.getIntValue("total"));
        assertEquals(1, p.getJSONArray("records").size());
        // A top-level size with no state filter pages all four rows: total 4, three records on the
        // first page.
        p = page("/cpisTranMessage/page", source, "\"size\":3");
        assertEquals(4, p.getIntValue("total"));
        assertEquals(3, p.getJSONArray("records").size());
        // No row was sent in the old range, so the send-time filter leaves nothing.
        assertEquals(0, page("/cpisTranMessage/page", source, "\"sendTimeArea\":" + OLD_RANGE).getIntValue("total"));
        assertEquals(4, page("/cpisTranMessage/page", source, "\"createTimeArea\":" + WIDE_RANGE).getIntValue("total"));
    }

    @Test
    void receivedMessagePageFiltersCountsAndPages() throws Exception {
        String source = "rec-page-" + UUID.randomUUID();
        for (int state : new int[] {20, 20, 30}) {
            CpisTranMessageRecPo po = new CpisTranMessageRecPo();
            po.setSource(source);
            po.setProcessState(state);
            po.setProcessTime(new Date());
            recService.add(po);
        }
        // Two of the three rows have process state 20; size 1 returns one of them while total
        // reports both.
        JSONObject p = page("/cpisTranMessageRec/page", source, "\"processState\":20,\"page\":{\"size\":1,\"current\":1}");
        assertEquals(2, p.getIntValue("total"));
        assertEquals(1, p.getJSONArray("records").size());
        // None of the added rows has notify state 1, so filtering on it finds nothing.
        assertEquals(0, page("/cpisTranMessageRec/page", source, "\"notifySenderState\":1").getIntValue("total"));
        assertEquals(0, page("/cpisTranMessageRec/page", source, "\"processTimeArea\":" + OLD_RANGE).getIntValue("total"));
        // Without a state filter all three rows count.
        assertEquals(3, page("/cpisTranMessageRec/page", source, "\"size\":5").getIntValue("total"));
    }
}
