/*
 * Tests DingdingMessageService.sendDingdingTextMessage against a DingTalk server, reading standard
 * output through OutputCaptureExtension. The service prints DingTalk's answer, so the number of
 * "task_id" occurrences tells how many messages went out. A text message and an action card each
 * add one, and a message with an empty user list adds none. A wrong appsecret makes the token
 * request fail with ApiException code 40089 before anything is sent.
 */
package com.mivolio.dingding.service;

import com.mivolio.BaseContextTest;
import com.mivolio.dingding.vo.MessageVo;
import com.taobao.api.ApiException;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.test.util.ReflectionTestUtils;

import static org.junit.jupiter.api.Assertions.*;

/**
 * A DingTalk work message (text, action card) to the accounts of the user ids, sent to the
 * DingTalk stand-in; the service prints DingTalk's answer, which carries the recorded task id.
 */
@ExtendWith(OutputCaptureExtension.class)
class DingdingMessageServiceTest extends BaseContextTest {

    @Resource
    private DingdingMessageService dingdingMessageService;

    @Test
    void textAndActionCardAreSentNothingWithoutUsers(CapturedOutput output) throws Exception {
        MessageVo text = new MessageVo();
        text.setUserIds("u1001,u1002");
        text.setType("text");
        text.setContent("巡检提醒");
        dingdingMessageService.sendDingdingTextMessage(text);
        // errcode 0 in the printed answer means DingTalk accepted the message.
        assertTrue(output.getOut().contains("\"errcode\":0"), output.getOut());
        assertEquals(1, StringUtils.countMatches(output.getOut(), "\"task_id\""));

        MessageVo card = new MessageVo();
        card.setUserIds("u1002");
        card.setType("action_card");
        card.setTitle("工单");
        card.setContent("### 新工单");
        card.setSingleTitle("查看");
        card.setSingleUrl("http://localhost/workorder/1");
        dingdingMessageService.sendDingdingTextMessage(card);
        // Captured output accumulates over the test, so a count of 2 means the card added one.
        assertEquals(2, StringUtils.countMatches(output.getOut(), "\"task_id\""));

        text.setUserIds("");
        dingdingMessageService.sendDingdingTextMessage(text);
        // With no user ids nothing is sent, so the count stays at 2.
        assertEquals(2, StringUtils.countMatches(output.getOut(), "\"task_id\""));
    }

    @Test
    void refusedTokenIsThrownAndNothingSent(CapturedOutput output) {
        // Saved so the finally block can put it back for other tests sharing this bean.
        Object secret = ReflectionTestUtils.getField(dingdingMessageService, "appsecret");
        ReflectionTestUtils.setField(dingdingMessageService, "appsecret", "wrong-secret");
        try {
            MessageVo text = new MessageVo();
            text.setUserIds("u1001");
            text.setType("text");
            text.setContent("巡检提醒");
            ApiException refused = assertThrows(ApiException.class, () -> dingdingMessageService.sendDingdingTextMessage(text));
            assertEquals("40089", refused.getErrCode());
            // No answer with a task id was printed, so nothing was sent.
            assertFalse(output.getOut().contains("\"task_id\""));
        } finally {
            ReflectionTestUtils.setField(dingdingMessageService, "appsecret", secret);
        }
    }
}
