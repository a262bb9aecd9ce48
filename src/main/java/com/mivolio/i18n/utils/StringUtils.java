/*
 * Null-or-empty string checks; a string of spaces counts as not empty.
 */
package com.mivolio.i18n.utils;

/**
 * 字符串工具类
 */
public class StringUtils {

    /**
     * null 或 "" 为空
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }
}
