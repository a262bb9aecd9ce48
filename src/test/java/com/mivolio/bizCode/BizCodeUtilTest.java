/*
 * Exercises BizCodeUtil.getBizCode against a live Redis, expanding rules built from {date}, {sn},
 * {snrule}, {fix}, {rand} and {abo} placeholders in single and batch form. Serial tests first call
 * clearSn so that numbers left by earlier runs cannot shift the expected sequence. Where a case
 * needs a known state, a test then seeds the Redis list Platform:sn:<id> or the value sn-<id> with
 * CpisSerialPo entries. Claim keys of the form Platform:sn:<id>:value<n> that a test writes or
 * expects are deleted at its end.
 */
package com.mivolio.bizCode;

import com.alibaba.fastjson.JSONObject;
import com.lc.ibps.cloud.redis.utils.RedisUtil;
import com.mivolio.BaseContextTest;
import com.mivolio.bizCode.processor.CpisBizCodeConfigPo;
import com.mivolio.bizCode.processor.serialNumber.CpisSerialPo;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Business codes through BizCodeUtil, on Redis and the extend / platform stand-in (seed: sequences
 * po, SN_TEST, SN_DAY, serial rule CGSQ = {date:yyyyMM}, orgs org-100x, config Process_purchase).
 */
class BizCodeUtilTest extends BaseContextTest {

    /**
     * Yields the date text a rule produces right now; a run that crosses midnight or a month end
     * between the call and this check would see a different date.
     */
    private static String today(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /** Leftovers of earlier runs would keep serials of this id out of order. */
    private static void clearSn(String snId) {
        // Deleting with a collection removes whichever of the two keys exist and ignores missing
        // ones.
        RedisUtil.redisTemplate().delete(Arrays.asList("Platform:sn:" + snId, "sn-" + snId));
    }

    /**
     * curValue is the number the entry hands out; cycleState and endTime decide whether its cycle
     * has ended, as endedCycleIsReplacedByAFreshSerial shows with state 1 and an endTime a day
     * back.
     */
    private static CpisSerialPo serial(long curValue, int cycleState, Date endTime) {
        CpisSerialPo po = new CpisSerialPo();
        po.setCurValue(curValue);
        po.setCycleState(cycleState);
        po.setEndTime(endTime);
        return po;
    }

    @Test
    void serialAndDate() {
        clearSn("po");
        // Literal PO, today's date as yyyyMMdd, then serial po zero-padded to four digits, so
        // serial 7 ends the code in 0007.
        String rule = "PO{date:yyyyMMdd}{sn:po#format:1#len:4#sup:0}";
        String first = BizCodeUtil.getBizCode(rule);
        String second = BizCodeUtil.getBizCode(rule);
        String prefix = "PO" + today("yyyyMMdd");
        // The pattern allows four or more digits, so a serial past 9999 still matches.
        assertTrue(first.matches(prefix + "\\d{4,}"), first);
        // Only the numeric tails are compared, so two consecutive calls must give n and n+1
        // whatever n happens to be.
        assertEquals(Long.parseLong(first.substring(prefix.length())) + 1, Long.parseLong(second.substring(prefix.length())));
    }

    @Test
    void batchThenSingleTakesTheLeftovers() {
        clearSn("SN_TEST");
        String rule = "{fix:AB}-{sn:SN_TEST#format:1#len:3#sup:0}";
        List<String> batch = BizCodeUtil.getBizCode(rule, 3);
        // substring(3) skips the AB- prefix; n is whatever serial the batch started at.
        long n = Long.parseLong(batch.get(0).substring(3));
        assertEquals(Arrays.asList("AB-" + String.format("%03d", n), "AB-" + String.format("%03d", n + 1),
                "AB-" + String.format("%03d", n + 2)), batch);
        // the batch used n, n+1, n+2; the single form serves the batch's leftovers next
        assertEquals("AB-" + String.format("%03d", n + 3), BizCodeUtil.getBizCode(rule));
        // no serial in the cache nor in the extend service: no code
        clearSn("NO_SUCH_SN");
        // A serial id found nowhere yields an empty list from the batch form.
        assertEquals(Collections.emptyList(), BizCodeUtil.getBizCode("{sn:NO_SUCH_SN}", 2));
    }

    @Test
    void concurrentCallsNeverShareASerial() throws Exception {
        clearSn("SN_TEST");
        ExecutorService pool = Executors.newFixedThreadPool(4);
        try {
            List<Future<List<String>>> calls = new ArrayList<>();
            for (int i = 0; i < 8; i++) {
                // Each round submits a batch of two sn codes and one snrule code prefixed with R
                // so that it cannot equal a plain sn code: 8 rounds × 3 codes = 24.
                calls.add(pool.submit(() -> BizCodeUtil.getBizCode("{sn:SN_TEST}", 2)));
                calls.add(pool.submit(() -> Collections.singletonList("R" + BizCodeUtil.getBizCode("{snrule:CGSQ}"))));
            }
            List<String> codes = new ArrayList<>();
            for (Future<List<String>> call : calls) {
                codes.addAll(call.get());
            }
            // The set keeps 24 entries only if no two calls, on any thread or serial kind,
            // returned the same code.
            assertEquals(24, new HashSet<>(codes).size(), codes.toString());
        } finally {
            pool.shutdown();
        }
    }

    @Test
    void fixAndRand() {
        assertEquals("AB", BizCodeUtil.getBizCode("{fix:AB}"));
        assertTrue(BizCodeUtil.getBizCode("R{rand:6}").matches("R\\d{6}"));
        // Only size and shape are checked, since random codes may repeat.
        List<String> batch = BizCodeUtil.getBizCode("{fix:R}{rand:4}", 4);
        assertEquals(4, batch.size());
        batch.forEach(code -> assertTrue(code.matches("R\\d{4}"), code));
    }

    @Test
    void aboSelfAndOrg() {
        JSONObject json = new JSONObject();
        json.put("name", "Pump");
        // {abo:self#col:name} reads the column from the JSONObject passed in; without one, as on
        // the next line, it contributes nothing.
        assertEquals("X-Pump", BizCodeUtil.getBizCode(json, "X-{abo:self#col:name}"));
        assertEquals("X-", BizCodeUtil.getBizCode("X-{abo:self#col:name}"));

        // With no cached list, the first lookup has to fetch the org from the platform and store
        // the list under "org", which the assertion after it checks.
        RedisUtil.redisTemplate().delete("org");
        try {
            // the platform's org merged with its party attributes
            assertEquals("BJ002/BJ", BizCodeUtil.getBizCode("{abo:org#key:org-1002#col:code}/{abo:org#key:org-1002#col:orgCode}"));
            assertTrue(RedisUtil.redisTemplate().hasKey("org"));
            // then read from the Redis copy
            Map<String, String> cached = new HashMap<>();
            cached.put("id", "org-1002");
            cached.put("code", "CACHED");
            // Replacing the cached list with one map whose code is CACHED proves the next lookup
            // matches by id in the Redis copy rather than asking the platform.
            RedisUtil.redisTemplate().opsForValue().set("org", (Serializable) new ArrayList<>(Arrays.asList(cached)));
            assertEquals("CACHED", BizCodeUtil.getBizCode("{abo:org#key:org-1002#col:code}"));
        } finally {
            RedisUtil.redisTemplate().delete("org");
        }
    }

    @Test
    void serialRuleSharesItsKeyBetweenSingleAndBatch() {
        // The key is snrule-CGSQ- plus year-month, matching rule CGSQ's {date:yyyyMM}; deleting it
        // restarts this month's counter.
        String key = "snrule-CGSQ-" + today("yyyyMM");
        RedisUtil.redisTemplate().delete(key);
        String rule = "{snrule:CGSQ#format:1#len:3#sup:0}";
        String first = BizCodeUtil.getBizCode(rule);
        assertTrue(first.matches("\\d{3,}"), first);
        assertTrue(RedisUtil.redisTemplate().hasKey(key));
        long n = Long.parseLong(first);
        // After single n, a batch of two takes n+1 and n+2 and the next single gets n+3, so both
        // forms advance the same key.
        assertEquals(String.format("%03d", n + 1), BizCodeUtil.getBizCode(rule, 2).get(0));
        assertEquals(String.format("%03d", n + 3), BizCodeUtil.getBizCode(rule));
    }

    @Test
    void claimedValueIsSkipped() {
        clearSn("SN_TEST");
        // An even value from 900000000 up that varies per run, so claim keys left by earlier runs
        // are unlikely to match; a nanoTime ending in 123456 gives 900246912.
        long taken = 900000000L + System.nanoTime() % 1000000 * 2;
        String claim = "Platform:sn:SN_TEST:value" + taken;
        // Writing the claim key marks taken as already issued, so popping it must be skipped.
        RedisUtil.redisTemplate().opsForValue().set(claim, 0);
        RedisUtil.redisTemplate().opsForList().rightPushAll("Platform:sn:SN_TEST", serial(taken, 0, null), serial(taken + 1, 0, null));
        try {
            // taken is popped first, found claimed and passed over, so taken+1 is the code.
            assertEquals(String.valueOf(taken + 1), BizCodeUtil.getBizCode("{sn:SN_TEST}"));
        } finally {
            // Removes the seeded claim and the claim the call is expected to leave for taken+1.
            RedisUtil.redisTemplate().delete(Arrays.asList(claim, "Platform:sn:SN_TEST:value" + (taken + 1)));
        }
    }

    @Test
    void endedCycleIsReplacedByAFreshSerial() {
        clearSn("SN_DAY");
        // Stale values start at 800000000, so any result below that must be a freshly generated
        // serial rather than a popped stale one.
        long stale = 800000000L + System.nanoTime() % 1000000 * 2;
        // cycleState 1 with an endTime 86400000 ms (one day) back marks the cycle as ended.
        Date ended = new Date(System.currentTimeMillis() - 86400000L);
        RedisUtil.redisTemplate().opsForList().rightPushAll("Platform:sn:SN_DAY", serial(stale, 1, ended), serial(stale + 1, 1, ended));
        long fresh = Long.parseLong(BizCodeUtil.getBizCode("{sn:SN_DAY}"));
        assertTrue(fresh < 800000000L, "fresh serial expected, got " + fresh);

        clearSn("SN_DAY");
        // The same ended entry placed in the sn- value, this time met by the batch form.
        RedisUtil.redisTemplate().opsForValue().set("sn-SN_DAY", new ArrayList<>(Arrays.asList(serial(stale, 1, ended))));
        assertTrue(Long.parseLong(BizCodeUtil.getBizCode("{sn:SN_DAY}", 1).get(0)) < 800000000L);
        RedisUtil.redisTemplate().delete("Platform:sn:SN_DAY:value" + stale);
    }

    @Test
    void bizCodeConfig() {
        // The config is looked up by process key; its rule must yield a PO code dated today, and
        // an unknown key yields null.
        CpisBizCodeConfigPo config = BizCodeUtil.getCpisBizCodeConfig("Process_purchase");
        assertEquals("Process_purchase", config.getProcDefKey());
        assertTrue(BizCodeUtil.getBizCode(config.getRuleStr()).startsWith("PO" + today("yyyyMMdd")), config.getRuleStr());
        assertNull(BizCodeUtil.getCpisBizCodeConfig("no-such-process"));
    }
}
