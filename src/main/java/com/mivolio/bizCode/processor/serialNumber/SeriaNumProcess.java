/*
 * Hands out serial numbers for a serial id, queued in Redis and refilled from a remote service.
 * The single form first moves any list cached by the batch form under "sn-" + id into the Redis
 * list "Platform:sn:" + id. It then pops an entry and has getSn claim its value through a
 * setIfAbsent key, skipping values already claimed and refetching when a cyclic entry's period has
 * ended. The batch form works on the "sn-" cached list directly: it cuts num values from the front
 * and writes the rest back.
 */
package com.mivolio.bizCode.processor.serialNumber;

import com.alibaba.fastjson.JSONObject;
import com.mivolio.bizCode.BizCodeUtil;
import com.mivolio.bizCode.processor.Processor;
import com.mivolio.bizCode.processor.format.FormatUtil;
import com.lc.ibps.cloud.redis.utils.RedisUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 流水号
 */
public class SeriaNumProcess implements Processor {

    /**
     * synchronized with the batch form, which reads and writes the "sn-" list that this one moves.
     */
    @Override
    public synchronized String processor(JSONObject jsonObject, String ruleStr) {
        Map<String, String> map = BizCodeUtil.StringToMap(ruleStr);
        String snId = map.get("sn");
        // Redis list of pending entries: values are popped from the left and pushSnData appends on
        // the right, so entries come out in fetch order.
        String snRedisKey = "Platform:sn:" + snId;

//        把批量缓存中的流水号转入 redis 列表
        if (RedisUtil.redisTemplate().hasKey("sn-" + snId)) {
            List<CpisSerialPo> list = (List<CpisSerialPo>) RedisUtil.redisTemplate.opsForValue().get("sn-" + snId);
            for (CpisSerialPo data : list) {
                RedisUtil.redisTemplate.opsForList().rightPush(snRedisKey, data);
            }
            RedisUtil.redisTemplate().delete("sn-" + snId);
        }
        String value = "";
        CpisSerialPo cpisSerialPo = new CpisSerialPo();
        if (RedisUtil.redisTemplate().hasKey(snRedisKey)) {
            // A null pop is handled inside getSn, which refills the list and pops again.
            cpisSerialPo = (CpisSerialPo) RedisUtil.redisTemplate.opsForList().leftPop(snRedisKey);
            value = getSn(cpisSerialPo, snId, 0);
        } else {
            // Nothing queued, so fetch remotely; a reply with no entries pushes nothing, the key
            // stays absent and an empty string is returned.
            pushSnData(snId);
            if (!RedisUtil.redisTemplate().hasKey(snRedisKey)) {
                return "";
            }
            cpisSerialPo = (CpisSerialPo) RedisUtil.redisTemplate.opsForList().leftPop(snRedisKey);
            value = getSn(cpisSerialPo, snId, 0);
        }
        if (map.containsKey("format")) {
            value = FormatUtil.formatString(map, value);
        }
        return value;
    }

    /**
     * redis 保证流水号的唯一性，被占用时取下一个，最多重试10次
     */
    public String getSn(CpisSerialPo cpisSerialPo,String snId,Integer total){
        String snRedisKey = "Platform:sn:" + snId;
        // A missing entry or one without a current value leads to a refill and a pop from the
        // refreshed list.
        if(cpisSerialPo == null || cpisSerialPo.getCurValue() == null){
            pushSnData(snId);
            if (!RedisUtil.redisTemplate().hasKey(snRedisKey)) {
                return "";
            }
            cpisSerialPo = (CpisSerialPo) RedisUtil.redisTemplate.opsForList().leftPop(snRedisKey);
        }

        // One claim key per value, e.g. id 7 and value 42 give "Platform:sn:7:value42".
        // setIfAbsent succeeds only for the first caller while the key exists, and an expiry of
        // 300 seconds is then requested for it.
        String redisKey = "Platform:sn:" + snId +":value"+ cpisSerialPo.getCurValue();//尝试加锁  设置时间为300秒
        if (RedisUtil.redisTemplate.opsForValue().setIfAbsent(redisKey, 0)) {
            RedisUtil.stringRedisTemplate.expire(redisKey,300, TimeUnit.SECONDS);
//            周期类型且已过期时重新拉取流水号
            if (cpisSerialPo.getCycleState() == 1 && new Date().after(cpisSerialPo.getEndTime())) {
                // 列表里余下的也是已结束周期的流水号，清空后重新拉取
                RedisUtil.redisTemplate().delete(snRedisKey);
                pushSnData(snId);
                if (!RedisUtil.redisTemplate().hasKey(snRedisKey)) {
                    return "";
                }
                // 新拉取的流水号同样要先占用
                return getSn((CpisSerialPo) RedisUtil.redisTemplate.opsForList().leftPop(snRedisKey), snId, total);
            }
            return cpisSerialPo.getCurValue().toString();
        }else{
            // The value is already claimed, so pop the next entry and retry. After ten failed
            // claims in a row the result is an empty string, and a null pop here goes through the
            // refill branch above.
            CpisSerialPo nextCpisSerialPo = (CpisSerialPo) RedisUtil.redisTemplate.opsForList().leftPop(snRedisKey);

            total ++;
            if(total < 10){
                return getSn(nextCpisSerialPo,snId,total);
            }else{
                return "";
            }
        }

    }

    /**
     * Appends to the tail without clearing the list, so entries already queued are served first;
     * getSn clears the list first when the cycle has ended.
     */
    public void pushSnData(String snId) {
        // Each fetched entry is pushed in reply order, so later left pops return them in that same
        // order.
        List<CpisSerialPo> cpisSerialListValid = BizCodeUtil.feginExtendService.getSerialValue(snId).getData();  //远程调用将数据返回过来
        String snRedisKey = "Platform:sn:" + snId;
        for (CpisSerialPo data : cpisSerialListValid) {
            RedisUtil.redisTemplate.opsForList().rightPush(snRedisKey, data);
        }
    }

    /**
     * synchronized: the cached list is read, cut and written back, so two batches at once would
     * hand out the same values.
     */
    @Override
    public synchronized List<String> processor(JSONObject jsonObject, String ruleStr, Integer num) {
        Map<String, String> map = BizCodeUtil.StringToMap(ruleStr);
        String snId = map.get("sn");
        List<String> result = new ArrayList<>();
        List<CpisSerialPo> list = new ArrayList<>();
        // A leftover list from an earlier batch is used first; the remote service is asked only
        // when that list is absent or empty.
        if (RedisUtil.redisTemplate().hasKey("sn-" + snId)) {
            list = (List<CpisSerialPo>) RedisUtil.redisTemplate.opsForValue().get("sn-" + snId);
        }
        if (list.isEmpty()) {
            list = BizCodeUtil.feginExtendService.getSerialValue(snId).getData();
        }
        CpisSerialPo cpisSerialPo = list.isEmpty() ? null : list.get(0);
        // Only the first entry's cycle is checked; when it has expired, the whole list is replaced
        // by a fresh fetch. An empty list goes on to the batch fetch, and stays empty without one.
        if (cpisSerialPo != null && cpisSerialPo.getCycleState() == 1 && new Date().after(cpisSerialPo.getEndTime())) {
            list = BizCodeUtil.feginExtendService.getSerialValue(snId).getData();
        }
        // Enough entries: take num values from the front, e.g. 5 cached and num 3 return the first
        // three and leave two for the write-back.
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
            // Too few: append a batch fetched for num. If the list is still shorter than num,
            // nothing is taken and the result stays empty, but the grown list is still cached.
            list.addAll(BizCodeUtil.feginExtendService.getBatchSerial(snId, num).getData());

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
        // The remainder is stored with no expiry; the single form later moves it into the Redis
        // list.
        RedisUtil.redisTemplate.opsForValue().set("sn-" + snId, (Serializable) list);
        return result;
    }

}
