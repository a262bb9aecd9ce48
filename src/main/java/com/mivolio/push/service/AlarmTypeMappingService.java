/*
 * Resolves a third-party alarm to its AlarmTypeMapping through two Redis caches, each kept for one
 * day. getThridAlarmMapping first looks for one cached mapping under a key built from the three
 * codes. On a miss it scans the full list from getThirdAlarmMapping, which is cached under one
 * fixed key and loaded from FeginExtendService.listAlarmTypeMapping when absent.
 */
package com.mivolio.push.service;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.mivolio.fegin.FeginExtendService;
import com.mivolio.push.mapper.AlarmTypeMappingMapper;
import com.mivolio.push.po.AlarmTypeMapping;
import com.lc.ibps.cloud.redis.utils.RedisUtil;

import java.io.Serializable;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service("alarmTypeMappingService")
public class AlarmTypeMappingService extends ServiceImpl<AlarmTypeMappingMapper, AlarmTypeMapping> {
    private static final String KEY_PREFIX= "cpis-base:cpis:push:";
    @Resource
    private FeginExtendService feginExtendService;


    public AlarmTypeMapping getThridAlarmMapping(String thirdCode,String thirdAlarmTypeCode,String thirdAlarmCode){
        if(!StringUtils.hasText(thirdAlarmTypeCode)){
            // When the type code has no text, the alarm code becomes the literal "empty", and that
            // value is used in both the cache key and the match below.
            thirdAlarmCode="empty";
        }
        AlarmTypeMapping alarmTypeMapping = null;
        // For codes "A", "T" and "C" the key is "cpis-base:cpis:push::A-T-C", because the prefix
        // already ends with a colon.
        String mappingKey = KEY_PREFIX + ":" + thirdCode+"-"+thirdAlarmTypeCode+"-"+thirdAlarmCode;
        if (RedisUtil.redisTemplate().hasKey(mappingKey)) {
            alarmTypeMapping = (AlarmTypeMapping) RedisUtil.redisTemplate().opsForValue().get(mappingKey);
        }else{
            List<AlarmTypeMapping> thirdAlarmMapping = getThirdAlarmMapping();
            // A copy is needed because thirdAlarmCode may be reassigned above, and the lambda can
            // only capture an effectively final variable.
            String finalThirdAlarmCode = thirdAlarmCode;
            Optional<AlarmTypeMapping> mappingOptional = thirdAlarmMapping.stream().filter(mapping ->
                    mapping.getThirdCode().equals(thirdCode)
                            && mapping.getThirdAlarmTypeCode().equals(thirdAlarmTypeCode)
                            && mapping.getThirdAlarmCode().equals(finalThirdAlarmCode))
                    .findFirst();
            if(mappingOptional.isPresent()){
                alarmTypeMapping = mappingOptional.get();
                // Only hits are cached, so a code with no mapping is searched in the list again on
                // every call, and the method returns null for it.
                RedisUtil.redisTemplate().opsForValue().set(mappingKey,alarmTypeMapping,1,TimeUnit.DAYS);
            }
        }
        return alarmTypeMapping;
    }


    /**
     * 查询告警类型映射对应关系
     */
    private List<AlarmTypeMapping> getThirdAlarmMapping() {
        String key="cpis-base:cpis:push:alarmTypeMapping";
        List<AlarmTypeMapping> alarmTypeMappingList;
        if (RedisUtil.redisTemplate().hasKey(key)) {
            alarmTypeMappingList = (List<AlarmTypeMapping>) RedisUtil.redisTemplate().opsForValue().get(key);
        }else{
            alarmTypeMappingList = feginExtendService.listAlarmTypeMapping().getData();
            RedisUtil.redisTemplate().opsForValue().set(key, (Serializable) alarmTypeMappingList,1, TimeUnit.DAYS);
        }
        return alarmTypeMappingList;
    }


}
