/*
 * Resolves an organisation field for an abo:org segment: "key" picks the organisation whose "id"
 * equals it, and "col" names the field to return. The field is passed through FormatUtil when a
 * "format" part is present. The organisation list is read from Redis under "org"; if that entry is
 * missing or lacks the key, the list is fetched through both Feign clients, party attributes are
 * merged in, and it is cached for 24 hours.
 */
package com.mivolio.bizCode.processor.abo;

import com.alibaba.fastjson.JSONObject;
import com.mivolio.bizCode.BizCodeUtil;
import com.mivolio.bizCode.processor.format.FormatUtil;
import com.lc.ibps.cloud.redis.utils.RedisUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class OrgAbo implements AboProcessor{
    @Override
    public String aboProcessor(JSONObject jsonObject,String ruleStr) {
        Map<String,String> map=BizCodeUtil.StringToMap(ruleStr);
        String col=map.get("col");
        String key=map.get("key");
        String value=getValue(key,col);
        if(map.containsKey("format")){
            return FormatUtil.formatString(map,value);
        }else {
            return value;
        }

    }

    private String getValue(String key, String col) {
        Map<String,String> map=new HashMap<>();
        if(RedisUtil.redisTemplate().hasKey("org")){
            List<Map<String,String>> list=(List)RedisUtil.redisTemplate.opsForValue().get("org");
            map=getMap(list,key);
        }
        // An empty map covers both a missing cache entry and a cached list without the requested
        // id, so an organisation added since caching triggers a refetch and overwrites the cache.
        if(map.isEmpty()){
            List<Map<String,String>> list=BizCodeUtil.feginPlatformService.getAllOrg().getData();
            List<Map<String,String>> attrList=BizCodeUtil.feginExtendService.findOrgPartyAttr().getData();
            map=getMap(putOrgAttr(list,attrList),key);
            // list itself is cached: putOrgAttr put the attributes into these same map objects, so
            // the cached entries carry them too.
            RedisUtil.redisTemplate.opsForValue().set("org",(Serializable)list,24L, TimeUnit.HOURS);
        }
        // Gives null when no organisation matches or the match has no such field.
        return map.get(col);
    }

    private Map<String,String> getMap(List<Map<String,String>> list,String key){
        Map<String,String> map=new HashMap<>();
        for (int i=0;i<list.size();i++) {
            // The first match wins; if nothing matches, the empty map is returned.
            if(key.equals(list.get(i).get("id"))){
                map=list.get(i);
                break;
            }
        }
        return map;
    }

    private List<Map<String,String>> putOrgAttr(List<Map<String,String>> orglist,List<Map<String,String>> attrList){
        List<Map<String,String>> list = orglist.stream().map(orgMap -> {
            attrList.stream().forEach(attrMap -> {
                // Each attribute row with a non-empty partyId equal to this organisation's id adds
                // its key/value pair to the organisation map, and a later row with the same key
                // overwrites an earlier one.
                if(StringUtils.isNotEmpty(attrMap.get("partyId"))&&attrMap.get("partyId").equals(orgMap.get("id"))){
                    orgMap.put(attrMap.get("key"),attrMap.get("value"));
                }
            });

            return orgMap;
        }).collect(Collectors.toList());
        return list;
    }
}
