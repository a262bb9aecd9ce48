package com.lc.ibps.base.core.util;

import java.util.Map;

import org.apache.commons.lang3.ObjectUtils;

/**
 * Stand-in for the platform library's BeanUtils (not served by any registry), handing on to
 * commons-beanutils and commons-lang3.
 */
public class BeanUtils {

    /**
     * The bean's readable properties as strings.
     */
    public static Map<String, String> describe(Object bean) {
        try {
            return org.apache.commons.beanutils.BeanUtils.describe(bean);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Not null, and not an empty string, collection, map or array.
     */
    public static boolean isNotEmpty(Object o) {
        return ObjectUtils.isNotEmpty(o);
    }
}
