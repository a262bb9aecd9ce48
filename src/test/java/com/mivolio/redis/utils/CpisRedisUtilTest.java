/*
 * Checks the Redis-backed lookups for users, user info and data rights. On a missing key, each
 * call refills Redis from a remote service, and later calls read Redis. Entries written straight
 * into Redis are served as they are. Users live in one map keyed by user id. User info is stored
 * per name with a half-hour expiry. Data rights are a map from business name to SQL condition, one
 * key per user or third tag.
 */
package com.mivolio.redis.utils;

import com.alibaba.fastjson.JSONObject;
import com.mivolio.BaseContextTest;
import com.mivolio.redis.po.CpisUserPo;
import com.lc.ibps.cloud.redis.utils.RedisUtil;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Users, user info and data rights read from Redis, refilled through the extend / oauth
 * stand-in (stubs/seed/users.json, extend.json) on a miss.
 */
class CpisRedisUtilTest extends BaseContextTest {

    /**
     * Key of a single map from user id to a map of user fields.
     */
    private static final String USERS = "cpis-base:cpis:user:cpisUserList";
    /**
     * Prefix of the per-user or per-tag rule maps; the id or tag follows it.
     */
    private static final String ROLE = "cpis-base:cpis:auth:dataRole-";

    private static List<String> names(List<CpisUserPo> users) {
        return users.stream().map(CpisUserPo::getUserName).collect(Collectors.toList());
    }

    @Test
    @SuppressWarnings("unchecked")
    void usersRefilledOnMissThenReadFromRedis() {
        RedisUtil.redisTemplate.delete(USERS);
        // Results follow the order of the requested ids and skip the unknown one.
        assertEquals(Arrays.asList("李四", "张三"), names(CpisRedisUtil.getCpisUserList(Arrays.asList("u1002", "nobody", "u1001"))));
        RedisUtil.redisTemplate.delete(USERS);
        CpisUserPo user = CpisRedisUtil.getCpisUserById("u1003");
        assertEquals("u1003", user.getUserId());
        assertEquals("王五", user.getUserName());
        // An unknown id gives an empty user object, not null.
        assertNull(CpisRedisUtil.getCpisUserById("nobody").getUserId());

        // hit: a user only the cached list holds
        String id = "u-" + UUID.randomUUID();
        // Adds a random user to the cached map and writes it back, so the two reads below can only
        // succeed from Redis.
        HashMap<String, HashMap<String, String>> cached = (HashMap<String, HashMap<String, String>>) RedisUtil.redisTemplate.opsForValue().get(USERS);
        HashMap<String, String> entry = new HashMap<>();
        entry.put("userId", id);
        entry.put("userName", "only-in-redis");
        cached.put(id, entry);
        RedisUtil.redisTemplate.opsForValue().set(USERS, cached);
        assertEquals("only-in-redis", CpisRedisUtil.getCpisUserById(id).getUserName());
        assertEquals(Arrays.asList("only-in-redis", "张三"), names(CpisRedisUtil.getCpisUserList(Arrays.asList(id, "u1001"))));
    }

    @Test
    void userInfoByTokenFromOauthCachedHalfAnHour() {
        // The key the user info fetched for this token is cached under.
        String key = "cpis-base:cpis:user:userInfo-tokenlisi";
        RedisUtil.redisTemplate.delete(key);
        JSONObject info = CpisRedisUtil.getUserInfoByToken("stub-token-lisi");
        assertEquals("u1002", info.getJSONObject("data").getString("userId"));
        long ttl = RedisUtil.redisTemplate.getExpire(key);
        // 1800 seconds is half an hour; the lower bound allows for elapsed time.
        assertTrue(ttl > 1700 && ttl <= 1800, "ttl " + ttl);
        assertEquals(info, RedisUtil.redisTemplate.opsForValue().get(key));
        // A blank token gives null.
        assertNull(CpisRedisUtil.getUserInfoByToken(""));

        // hit: a user info only Redis holds
        String name = "n-" + UUID.randomUUID();
        JSONObject cached = new JSONObject();
        cached.put("marker", name);
        // The lookup by user name reads the same "userInfo-token" key followed by the name.
        RedisUtil.redisTemplate.opsForValue().set("cpis-base:cpis:user:userInfo-token" + name, cached);
        try {
            assertEquals(name, CpisRedisUtil.getUserInfoByUserName(name).getString("marker"));
        } finally {
            RedisUtil.redisTemplate.delete("cpis-base:cpis:user:userInfo-token" + name);
        }
    }

    @Test
    void dataAuthSqlFromServiceOrRedisButEmptyForOffListOrNoRule() {
        RedisUtil.redisTemplate.delete(Arrays.asList(ROLE + "u1001", ROLE + "third-a"));
        // The user has a workorder rule but none for material, which yields an empty string.
        assertEquals("create_by = 'u1001'", CpisRedisUtil.getBizDataRole("u1001", "workorder"));
        assertEquals("", CpisRedisUtil.getBizDataRole("u1001", "material"));
        // A listed business that differs from the requested one leaves the rule in place. Listing
        // "WorkOrder" blanks the existing workorder rule, so that comparison ignores case here.
        assertEquals("org_id in ('org-1001','org-1002')", CpisRedisUtil.getDataAuthSql("u1001", "equipment", Collections.singletonList("workorder")));
        assertEquals("", CpisRedisUtil.getDataAuthSql("u1001", "workorder", Collections.singletonList("WorkOrder")));
        // An unknown user with a null list yields an empty string.
        assertEquals("", CpisRedisUtil.getDataAuthSql("nobody", "workorder", null));
        assertEquals("third_code = 'third-a'", CpisRedisUtil.getThirdDataAuthSql("third-a", "equipment", null));
        assertEquals("", CpisRedisUtil.getThirdDataAuthSql("third-a", "EQUIPMENT", Collections.singletonList("equipment")));

        // hit: rules only Redis holds (users and third tags share the key prefix)
        String id = "r-" + UUID.randomUUID();
        HashMap<String, String> rules = new HashMap<>();
        rules.put("equipment", "1 = 0");
        RedisUtil.redisTemplate.opsForValue().set(ROLE + id, (Serializable) rules);
        try {
            assertEquals("1 = 0", CpisRedisUtil.getBizDataRole(id, "equipment"));
            assertEquals("1 = 0", CpisRedisUtil.getDataAuthSql(id, "equipment", Collections.emptyList()));
            assertEquals("1 = 0", CpisRedisUtil.getThirdDataAuthSql(id, "equipment", null));
            // The rule lookup itself is case-sensitive: "Equipment" finds nothing although
            // "equipment" has a rule.
            assertEquals("", CpisRedisUtil.getDataAuthSql(id, "Equipment", null));
        } finally {
            RedisUtil.redisTemplate.delete(ROLE + id);
        }
    }
}
