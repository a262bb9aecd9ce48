package com.lc.ibps.cloud.redis.utils;

import java.io.Serializable;

import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.StringRedisTemplate;

/**
 * Stand-in for the platform library's RedisUtil (not served by any registry): static access to
 * the templates that RedisConfigure builds.
 */
public class RedisUtil {

    public static RedisTemplate<String, Serializable> redisTemplate;

    public static StringRedisTemplate stringRedisTemplate;

    public static RedisTemplate<String, Serializable> redisTemplate() {
        return redisTemplate;
    }
}
