package com.lc.ibps.base.core.util;

import org.springframework.boot.context.properties.bind.Binder;
import org.springframework.core.env.Environment;

/**
 * Stand-in for the platform library's EnvUtil (not served by any registry), binding with Spring
 * Boot's Binder.
 */
public class EnvUtil {

    /**
     * The object bound from the properties under prefix, null when nothing is bound.
     */
    public static <T> T getObjectProperty(Environment env, String prefix, Class<T> type) {
        return Binder.get(env).bind(prefix, type).orElse(null);
    }
}
