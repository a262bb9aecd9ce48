package com.lc.ibps.cloud.redis.config;

import java.io.Serializable;

import com.lc.ibps.cloud.redis.utils.RedisUtil;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.data.redis.serializer.JdkSerializationRedisSerializer;
import org.springframework.data.redis.serializer.StringRedisSerializer;

/**
 * Stand-in for the platform library's Redis configuration (not served by any registry): String
 * keys, JDK-serialized values, on the connection of spring.redis.*; fills RedisUtil.
 */
@Configuration
public class RedisConfigure {

    @Bean
    public RedisTemplate<String, Serializable> redisTemplate(RedisConnectionFactory factory, StringRedisTemplate stringRedisTemplate) {
        RedisTemplate<String, Serializable> template = new RedisTemplate<>();
        template.setConnectionFactory(factory);
        template.setKeySerializer(StringRedisSerializer.UTF_8);
        template.setHashKeySerializer(StringRedisSerializer.UTF_8);
        template.setValueSerializer(new JdkSerializationRedisSerializer());
        template.setHashValueSerializer(new JdkSerializationRedisSerializer());
        template.afterPropertiesSet();
        RedisUtil.redisTemplate = template;
        RedisUtil.stringRedisTemplate = stringRedisTemplate;
        return template;
    }
}
