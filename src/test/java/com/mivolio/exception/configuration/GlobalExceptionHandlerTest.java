/*
 * Checks which exception handler answers a failing request and what JSON it writes. Each test
 * builds a standalone MockMvc around one controller, with every @ControllerAdvice bean of the
 * context and the context's LocaleResolver. It sends a GET and parses the body with fastjson. The
 * code field is expected to be the configured server code plus a state suffix, msg the localized
 * text, and cpisCause the exception's own message. A nested controller throws an exception chosen
 * by a parameter, so each exception type is tried with one request.
 */
package com.mivolio.exception.configuration;

import com.alibaba.fastjson.JSONObject;
import com.mivolio.BaseContextTest;
import com.mivolio.rabbitmq.controller.CpisBaseMessageController;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationContext;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.LocaleResolver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

/**
 * The context's exception advice beans, in the order the context holds them.
 */
class GlobalExceptionHandlerTest extends BaseContextTest {

    @Autowired
    private ApplicationContext context;
    @Autowired
    private CpisBaseMessageController messageController;
    @Value("${cpis.servercode}")
    private String serverCode;

    /**
     * A new MockMvc is built for every call, so nothing carries over between requests. The advice
     * beans are passed in the iteration order of the map from getBeansWithAnnotation.
     */
    private JSONObject call(Object controller, String url) throws Exception {
        MockMvc mvc = MockMvcBuilders.standaloneSetup(controller)
                .setControllerAdvice(context.getBeansWithAnnotation(ControllerAdvice.class).values().toArray())
                .setLocaleResolver(context.getBean(LocaleResolver.class)).build();
        // The body is decoded as UTF-8 so that the Chinese message texts compare equal to the
        // literals.
        return JSONObject.parseObject(mvc.perform(get(url)).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8));
    }

    @Test
    void unservableRequestAnswersUnknownWithServerCodeAndCause() throws Exception {
        // The request carries no ids parameter, so the controller cannot serve it and the generic
        // handler answers.
        JSONObject r = call(messageController, "/cpisTranMessageFegin/ackTranMessage");
        assertEquals(serverCode + "-1", r.getString("code"));
        assertEquals("未知异常！", r.getString("msg"));
        // The whole JSON is passed as the failure message, so a wrong cause shows the full
        // response.
        assertTrue(r.getString("cpisCause").contains("ids"), r.toJSONString());
    }

    /** Throws the exception named by the parameter, to drive the handler choice (no stereotype: the scan leaves it out). */
    @RequestMapping
    static class Thrower {
        /**
         * Any type other than the five listed throws NullPointerException, which is how "npe" is
         * served. Each message is "cause-" plus the type, so the test can compare cpisCause
         * exactly.
         */
        @ResponseBody
        @GetMapping("/throw")
        public String doThrow(@RequestParam String type) throws Exception {
            switch (type) {
                case "fnf": throw new FileNotFoundException("cause-fnf");
                case "io": throw new IOException("cause-io");
                case "socket": throw new SocketTimeoutException("cause-socket");
                case "nfe": throw new NumberFormatException("cause-nfe");
                case "sql": throw new SQLException("cause-sql");
                default: throw new NullPointerException("cause-npe");
            }
        }
    }

    @Test
    void closestHandlerWinsAcrossTheHandlerHierarchy() throws Exception {
        // Each row holds the type, the expected code suffix and the expected msg.
        // FileNotFoundException and SocketTimeoutException both extend IOException, yet their
        // expected codes differ from the io row's C0500. So the more specific handler must win
        // over the IOException one.
        String[][] cases = {{"fnf", "C0508", "文件未找到异常"}, {"io", "C0500", "io异常"}, {"socket", "C0160", "连接异常"},
                {"nfe", "C0507", "方法参数错误"}, {"sql", "C0300", "数据库异常"}, {"npe", "C0502", "空指针异常"}};
        for (String[] c : cases) {
            // The type is passed as the assertion message, so a failure names the row that broke.
            JSONObject r = call(new Thrower(), "/throw?type=" + c[0]);
            assertEquals(serverCode + c[1], r.getString("code"), c[0]);
            assertEquals(c[2], r.getString("msg"), c[0]);
            assertEquals("cause-" + c[0], r.getString("cpisCause"));
        }
    }

    @Test
    void missingKeyFallsBackToEnumText() {
        // System.nanoTime makes the key one that no message file can hold, so the lookup must fall
        // back to the enum's own text, the same text the io row expects.
        assertEquals("io异常", GlobalExceptionHandler.getErrorMessage("no.such.key." + System.nanoTime(),
                com.mivolio.exception.config.CpisStateEnum.C0500));
    }
}
