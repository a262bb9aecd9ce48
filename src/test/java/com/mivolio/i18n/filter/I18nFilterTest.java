/*
 * Checks three ways the response language is chosen. A lang header is read by I18nFilter, a lang
 * parameter is handled by LocaleChangeInterceptor and kept through the LocaleResolver, and the
 * thread's LocaleContextHolder locale is read directly by CpisR and MessageUtils. The web tests
 * send the ackTranMessage request without ids, so every answer is the unknown-exception message.
 * Only its msg field is compared, in English and in Chinese.
 */
package com.mivolio.i18n.filter;

import com.alibaba.fastjson.JSONObject;
import com.mivolio.BaseContextTest;
import com.mivolio.exception.config.CpisR;
import com.mivolio.exception.config.CpisStateEnum;
import com.mivolio.i18n.utils.MessageUtils;
import com.mivolio.rabbitmq.controller.CpisBaseMessageController;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.servlet.LocaleResolver;
import org.springframework.web.servlet.i18n.LocaleChangeInterceptor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

/**
 * The lang header (I18nFilter), the lang parameter (LocaleChangeInterceptor), CpisR and MessageUtils.
 */
class I18nFilterTest extends BaseContextTest {

    @Autowired
    private ApplicationContext context;
    @Autowired
    private CpisBaseMessageController messageController;
    @Autowired
    private I18nFilter i18nFilter;
    @Autowired
    private LocaleResolver localeResolver;
    @Autowired
    private LocaleChangeInterceptor localeChangeInterceptor;

    /** The UNKNOW text of a request the controller cannot serve (no ids). */
    private String unknownText(MockHttpServletRequestBuilder request) throws Exception {
        // The filter, resolver, interceptor and advice all come from the context, so the request
        // meets the application's own i18n setup. A fresh MockMvc per request means only a
        // passed-in session can carry a language from one request to the next.
        MockMvc mvc = MockMvcBuilders.standaloneSetup(messageController)
                .setControllerAdvice(context.getBeansWithAnnotation(ControllerAdvice.class).values().toArray())
                .addFilters(i18nFilter).setLocaleResolver(localeResolver).addInterceptors(localeChangeInterceptor).build();
        String body = mvc.perform(request).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
        return JSONObject.parseObject(body).getString("msg");
    }

    @Test
    void langHeaderChoosesTheText() throws Exception {
        String url = "/cpisTranMessageFegin/ackTranMessage";
        // The header values are lower case (en_us, zh_cn), and they are still expected to pick the
        // language.
        assertEquals("Unknown exception!", unknownText(get(url).header("lang", "en_us")));
        assertEquals("未知异常！", unknownText(get(url).header("lang", "zh_cn")));
        // no header, no session: the default language zh_CN
        assertEquals("未知异常！", unknownText(get(url)));
    }

    @Test
    void langParameterSwitchesTheSession() throws Exception {
        String url = "/cpisTranMessageFegin/ackTranMessage";
        // One session is shared by four requests. After a parameter sets the language, the next
        // request without a parameter gets the same text, so the choice lives in the session until
        // another parameter changes it.
        MockHttpSession session = new MockHttpSession();
        assertEquals("Unknown exception!", unknownText(get(url).param("lang", "en_US").session(session)));
        assertEquals("Unknown exception!", unknownText(get(url).session(session)));
        assertEquals("未知异常！", unknownText(get(url).param("lang", "zh_CN").session(session)));
        assertEquals("未知异常！", unknownText(get(url).session(session)));
    }

    @Test
    void cpisResultsAndMessageUtilsFollowTheLanguage() {
        // LocaleContextHolder is bound to the thread. The finally block resets it so later tests
        // on this thread do not start in the US locale.
        try {
            LocaleContextHolder.setLocale(Locale.US);
            assertEquals("Request succeeded", CpisR.ok(1).getMsg());
            assertEquals("Request failed", CpisR.getI18nMessage(CpisStateEnum.FAIL));
            // ok(false) is expected to answer failure, with code "-1" and the unknown text, rather
            // than success.
            CpisR<Boolean> failedOk = CpisR.ok(false);
            assertEquals("-1", failedOk.getCode());
            assertEquals("Unknown exception!", failedOk.getMsg());
            assertEquals("English", MessageUtils.getMessage("lang.swith"));
            LocaleContextHolder.setLocale(Locale.SIMPLIFIED_CHINESE);
            // ok(null) still counts as success, with code "0".
            assertEquals("0", CpisR.ok(null).getCode());
            assertEquals("请求成功", CpisR.ok(null).getMsg());
            // failed(String) returns the given text as is, untranslated, even under the Chinese
            // locale.
            CpisR<Object> failed = CpisR.failed("自定义");
            assertEquals("-1", failed.getCode());
            assertEquals("自定义", failed.getMsg());
        } finally {
            LocaleContextHolder.resetLocaleContext();
        }
    }
}
