/*
 * Resolves message keys against the Spring MessageSource in the locale bound to the current thread
 * by LocaleContextHolder; no arguments are passed, so keys resolve without placeholder values.
 */
package com.mivolio.i18n.utils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Component;

/**
 * 国际化消息 (当前请求的语言)
 */
@Component
public class LocaleMessageSource {

    @Autowired
    private MessageSource messageSource;

    /**
     * 按当前语言取多语言内容, key不存在时抛出NoSuchMessageException
     * @param code 多语言key
     */
    public String getMessage(String code) {
        return messageSource.getMessage(code, null, LocaleContextHolder.getLocale());
    }
}
