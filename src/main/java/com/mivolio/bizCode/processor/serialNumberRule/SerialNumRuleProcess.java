/*
 * Hands out serial numbers from pools keyed by the outputs of sub-rules, so each distinct
 * combination of those outputs gets its own sequence. Both forms fetch the rule definition
 * remotely and run each sub-rule through the processor its prefix selects. They then combine the
 * outputs with the rule key into a suffix, giving the cache key "snrule-" + id + "-" + suffix. The
 * cached list is cut from the front and the remainder written back. It is refetched when empty or
 * when its first entry's cycle has ended.
 */
package com.mivolio.bizCode.processor.serialNumberRule;

import com.alibaba.fastjson.JSONObject;
import com.mivolio.bizCode.BizCodeUtil;
import com.mivolio.bizCode.processor.ProcessFactory;
import com.mivolio.bizCode.processor.Processor;
import com.mivolio.bizCode.processor.format.FormatUtil;
import com.mivolio.bizCode.processor.serialNumber.CpisSerialPo;
import com.lc.ibps.cloud.redis.utils.RedisUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 规则流水号
 */
public class SerialNumRuleProcess implements Processor {

    /**
     * synchronized, as the batch form: the cached list is read, cut and written back, so two calls
     * at once would take the same value.
     */
    @Override
    public synchronized String processor(JSONObject jsonObject, String ruleStr) {
        Map<String, String> map = BizCodeUtil.StringToMap(ruleStr);
        String snId = map.get("snrule");
        String value = "";

//        需计算最新key
        CpisBizFormSerialRulePo rulePo = BizCodeUtil.feginExtendService.getBizFormSerialRule(snId).getData();
        String serialRuleKey = rulePo.getSerialRuleKey();
        List<String> serialRuleList = BizCodeUtil.spiltData(serialRuleKey);  //截取列表
        List<String> ruleList  = new ArrayList<>();
        serialRuleList.forEach(rule->{
            // The text before each sub-rule's first colon selects the processor, and the whole
            // sub-rule is passed on; a sub-rule with no colon throws
            // StringIndexOutOfBoundsException here.
            ruleList.add(ProcessFactory.getInstance(rule.substring(0, rule.indexOf(":"))).processor(jsonObject,rule));
        });
        // From here on, snId carries the suffix, so the remote fetches and the cache key all use
        // the combined id.
        snId = snId +"-"+ BizCodeUtil.solve (serialRuleKey,ruleList);    //规则列表计算唯一key

        List<CpisSerialPo> list = new ArrayList<>();
        if (RedisUtil.redisTemplate().hasKey("snrule-" + snId)) {
            list = (List<CpisSerialPo>) RedisUtil.redisTemplate.opsForValue().get("snrule-" + snId);
        }
        if (list.isEmpty()) {
            // An absent or empty cache is filled from getNewSerialValue for the combined id.
            list = BizCodeUtil.feginExtendService.getNewSerialValue(snId).getData();
        }
        // If the list is still empty, get(0) throws IndexOutOfBoundsException; the batch form
        // checks for this case instead.
        CpisSerialPo cpisSerialPo = list.get(0);
        // When the first entry's cycle has ended, the whole list is replaced by a fresh
        // getSerialValue fetch, and its head is used.
        if (cpisSerialPo.getCycleState() == 1 && new Date().after(cpisSerialPo.getEndTime())) {
            list = BizCodeUtil.feginExtendService.getSerialValue(snId).getData();
            cpisSerialPo = list.get(0);
        }
        value = cpisSerialPo.getCurValue().toString();
        if (map.containsKey("format")) {
            value = FormatUtil.formatString(map, value);
        }
        // The taken head is removed and the rest is cached under the same key, so the next call
        // continues with the following entry.
        list.remove(0);
        RedisUtil.redisTemplate.opsForValue().set("snrule-" + snId, (Serializable) list);
        return value;
    }

    @Override
    public synchronized List<String> processor(JSONObject jsonObject, String ruleStr, Integer num) {
        Map<String, String> map = BizCodeUtil.StringToMap(ruleStr);
        String snId = map.get("snrule");

//        需计算最新key
        CpisBizFormSerialRulePo rulePo = BizCodeUtil.feginExtendService.getBizFormSerialRule(snId).getData();
        String serialRuleKey = rulePo.getSerialRuleKey();
        List<String> serialRuleList = BizCodeUtil.spiltData(serialRuleKey);  //截取列表
        List<String> ruleList  = new ArrayList<>();
        serialRuleList.forEach(rule->{
            ruleList.add(ProcessFactory.getInstance(rule.substring(0, rule.indexOf(":"))).processor(jsonObject,rule));
        });
        // Same cache key as the single-code method: "snrule-" + snId + "-" + suffix.
        snId = snId +"-"+ BizCodeUtil.solve (serialRuleKey,ruleList);

        List<String> result = new ArrayList<>();
        List<CpisSerialPo> list = new ArrayList<>();
        if (RedisUtil.redisTemplate().hasKey("snrule-" + snId)) {
            list = (List<CpisSerialPo>) RedisUtil.redisTemplate.opsForValue().get("snrule-" + snId);
        }
        if (list.isEmpty()) {
            list = BizCodeUtil.feginExtendService.getNewSerialValue(snId).getData();
        }
        CpisSerialPo cpisSerialPo = list.isEmpty() ? null : list.get(0);
        // An expired first entry replaces the whole list with a fresh getNewSerialValue fetch; an
        // empty list goes on to the batch fetch.
        if (cpisSerialPo != null && cpisSerialPo.getCycleState() == 1 && new Date().after(cpisSerialPo.getEndTime())) {
            list = BizCodeUtil.feginExtendService.getNewSerialValue(snId).getData();
        }
        // Enough cached: take num values in order from the front, formatting each when a format
        // key is present.
        if (list.size() >= num) {
            for (int i = 0; i < num; i++) {
                String value = list.get(0).getCurValue().toString();
                if (map.containsKey("format")) {
                    value = FormatUtil.formatString(map, value);
                }
                list.remove(0);
                result.add(value);
            }
        } else {
            // Too few: append a batch of fresh entries for num, e.g. 2 cached plus 5 fetched with
            // num 5 return five values and cache two. If the list is still short, the result stays
            // empty while the grown list is cached.
            list.addAll(BizCodeUtil.feginExtendService.getNewBatchSerial(snId, num).getData());

            if (list.size() >= num) {
                for (int i = 0; i < num; i++) {
                    String value = list.get(0).getCurValue().toString();
                    if (map.containsKey("format")) {
                        value = FormatUtil.formatString(map, value);
                    }
                    list.remove(0);
                    result.add(value);
                }
            }
        }
        // The remainder is written back without expiry, where the single form and later batches
        // pick it up.
        RedisUtil.redisTemplate.opsForValue().set("snrule-" + snId, (Serializable) list);
        return result;
    }
}
