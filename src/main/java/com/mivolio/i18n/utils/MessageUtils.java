/*
 * Exposes the Spring MessageSource through a static method, resolving keys in the current thread's
 * locale.
 */
package com.mivolio.i18n.utils;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Component;

/**
 * 国际化消息静态工具 (messageSource由容器注入)
 */
@Component
public class MessageUtils {

    private static MessageSource messageSource;

    @Resource
    private MessageSource messageSourceTemp;

    @PostConstruct
    public void init() {
        // Copies the injected bean into the static field once the component is built; a static
        // call made before that finds the field null.
        messageSource = messageSourceTemp;
    }

    /**
     * 按当前请求的语言取多语言内容, key不存在时抛出NoSuchMessageException
     * @param key 多语言key
     */
    public static String getMessage(String key) {
        return messageSource.getMessage(key, null, LocaleContextHolder.getLocale());
    }
}
