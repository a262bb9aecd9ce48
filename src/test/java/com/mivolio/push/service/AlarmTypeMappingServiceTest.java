/*
 * Checks that the alarm mapping service turns a third-party tag, alarm type code and alarm code
 * into a mapping. A found mapping is cached in Redis under the push prefix for about a day, and a
 * miss stores nothing. When the key is already present, the value comes from Redis and the source
 * list is not consulted.
 */
package com.mivolio.push.service;

import com.mivolio.BaseContextTest;
import com.mivolio.push.po.AlarmTypeMapping;
import com.lc.ibps.cloud.redis.utils.RedisUtil;

import java.util.Arrays;
import java.util.UUID;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** Third-party alarm mapping from the extend stand-in's list (stubs/seed/extend.json), cached a day. */
class AlarmTypeMappingServiceTest extends BaseContextTest {

    /**
     * Prefix of the per-mapping keys, followed by tag, type code and alarm code joined with
     * hyphens; for example "T1", "FIRE", "F02" give the key ending "T1-FIRE-F02".
     */
    private static final String PREFIX = "cpis-base:cpis:push::";

    @Resource
    private AlarmTypeMappingService alarmTypeMappingService;

    @Test
    void mappingFoundAndCachedADayMissIsNull() {
        // Clears the list key and the mapping keys these lookups use, so each one starts from a
        // miss; a value left by an earlier run would otherwise answer them and hide the refill.
        RedisUtil.redisTemplate.delete(Arrays.asList("cpis-base:cpis:push:alarmTypeMapping", PREFIX + "T1-FIRE-F02", PREFIX + "T2--empty"));
        AlarmTypeMapping mapping = alarmTypeMappingService.getThridAlarmMapping("T1", "FIRE", "F02");
        assertEquals("m-2", mapping.getMappingId());
        assertEquals("heat", mapping.getAlarmSubTypeCode());
        long ttl = RedisUtil.redisTemplate.getExpire(PREFIX + "T1-FIRE-F02");
        // 86400 seconds is one day; the lower bound of 86000 allows for the seconds that pass
        // between the write and this read.
        assertTrue(ttl > 86000 && ttl <= 86400, "ttl " + ttl);
        // a blank type code looks the alarm code up as "empty"
        assertEquals("m-3", alarmTypeMappingService.getThridAlarmMapping("T2", "", "X9").getMappingId());
        assertNull(alarmTypeMappingService.getThridAlarmMapping("T1", "FIRE", "NOPE"));
        // A miss returns null and leaves no key behind, so a later lookup tries the source again.
        assertFalse(RedisUtil.redisTemplate.hasKey(PREFIX + "T1-FIRE-NOPE"));

        // hit: a mapping only Redis holds
        String code = "c-" + UUID.randomUUID();
        AlarmTypeMapping cached = new AlarmTypeMapping();
        cached.setMappingId(code);
        // Stores a mapping under a random alarm code that no source list holds, so a non-null
        // answer can only have come from Redis.
        RedisUtil.redisTemplate.opsForValue().set(PREFIX + "T9-X-" + code, cached);
        try {
            assertEquals(code, alarmTypeMappingService.getThridAlarmMapping("T9", "X", code).getMappingId());
        } finally {
            RedisUtil.redisTemplate.delete(PREFIX + "T9-X-" + code);
        }
    }
}
