/*
 * Reads CPIS users and per-business data-permission SQL fragments from Redis, going to Feign
 * services when a key is absent. The Feign clients are injected into instance fields and copied to
 * static fields in init, so the static methods work only after the Spring context has run init.
 * The user lookups treat the remote user-list call as a trigger that fills the Redis key, then
 * read the key again; the permission lookups instead read the map returned by Feign and do not
 * write it to Redis. getSql turns a permission map into the fragment for one business key.
 */
package com.mivolio.redis.utils;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.toolkit.CollectionUtils;
import com.mivolio.fegin.FeginExtendService;
import com.mivolio.fegin.FeginOauthService;
import com.mivolio.redis.po.CpisUserPo;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.redis.utils.RedisUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.springframework.context.annotation.Configuration;

@Configuration
public class CpisRedisUtil {
    private static FeginExtendService feginExtendService;
    private static FeginOauthService feginOauthService;

    @Resource
    private FeginExtendService feginExtendServiceTemp;

    @Resource
    private FeginOauthService feginOauthServiceTemp;

    @PostConstruct
    public void init() {
        feginExtendService = feginExtendServiceTemp;
        feginOauthService = feginOauthServiceTemp;
    }


    /**
     * 根据id查询用户信息,如果redis查询不到，则调用feign微服务加载用户列表后再从redis读取
     */
    public static CpisUserPo getCpisUserById(String id){
        CpisUserPo userPo = new CpisUserPo();
        // The cached value maps each user id to a map holding "userId" and "userName".
        if(RedisUtil.redisTemplate.opsForValue().get("cpis-base:cpis:user:cpisUserList")==null){
            // Only a non-null data field is required; its Boolean value is not checked before
            // Redis is read again.
            APIResult<Boolean> result=feginExtendService.getCpisUserList();
            if(result.getData()!=null){
                if(RedisUtil.redisTemplate.opsForValue().get("cpis-base:cpis:user:cpisUserList")!=null){
                    Map<String, Map<String,String>> cpisUserListMap=(Map<String, Map<String,String>>) RedisUtil.redisTemplate.opsForValue().get("cpis-base:cpis:user:cpisUserList");
                    // the cached list can expire between the two reads
                    Map<String,String> cpisUserMap=cpisUserListMap != null ? cpisUserListMap.get(id) : null;
                    if(cpisUserMap!=null){
                        userPo.setUserId(cpisUserMap.get("userId"));
                        userPo.setUserName(cpisUserMap.get("userName"));

                    }
                }
            }
        }else{
            Map<String, Map<String,String>> cpisUserListMap=(Map<String, Map<String,String>>) RedisUtil.redisTemplate.opsForValue().get("cpis-base:cpis:user:cpisUserList");
            Map<String,String> cpisUserMap=cpisUserListMap != null ? cpisUserListMap.get(id) : null;
            if(cpisUserMap!=null){
                userPo.setUserId(cpisUserMap.get("userId"));
                userPo.setUserName(cpisUserMap.get("userName"));
            }
        }
        // An unknown id yields an empty CpisUserPo rather than null.
        return userPo;
    }

    /**
     * 根据用户id列表，从redis查询用户列表信息
     */
    public static List<CpisUserPo> getCpisUserList(List<String> userIds){
        List<CpisUserPo> userPoList = new ArrayList<>();
        if(RedisUtil.redisTemplate.opsForValue().get("cpis-base:cpis:user:cpisUserList")==null){
            APIResult<Boolean> result=feginExtendService.getCpisUserList();
            if(result.getData()!=null){
                if(RedisUtil.redisTemplate.opsForValue().get("cpis-base:cpis:user:cpisUserList")!=null) {
                    Map<String, Map<String, String>> cpisUserListMap = (Map<String, Map<String, String>>) RedisUtil.redisTemplate.opsForValue().get("cpis-base:cpis:user:cpisUserList");
                    // Ids missing from the cache are skipped, so the result can be shorter than
                    // userIds; it keeps their order and repeats duplicates.
                    for (String id : userIds) {
                        Map<String, String> cpisUserMap = cpisUserListMap != null ? cpisUserListMap.get(id) : null;
                        if (cpisUserMap != null) {
                            CpisUserPo userPo = new CpisUserPo();
                            userPo.setUserId(cpisUserMap.get("userId"));
                            userPo.setUserName(cpisUserMap.get("userName"));
                            userPoList.add(userPo);
                        }
                    }
                }
            }
        }else
        {
            Map<String, Map<String,String>> cpisUserListMap=(Map<String, Map<String,String>>) RedisUtil.redisTemplate.opsForValue().get("cpis-base:cpis:user:cpisUserList");
            for (String id : userIds) {
                Map<String,String> cpisUserMap=cpisUserListMap != null ? cpisUserListMap.get(id) : null;
                if(cpisUserMap!=null){
                    CpisUserPo userPo = new CpisUserPo();
                    userPo.setUserId(cpisUserMap.get("userId"));
                    userPo.setUserName(cpisUserMap.get("userName"));
                    userPoList.add(userPo);
                }
            }
        }
        return userPoList;
    }

    /**
     * 根据token获取当前登录用户信息
     */
    public static JSONObject getUserInfoByToken(String token){
        if(StringUtil.isEmpty(token)){
            return null;
        }
        // An empty or null token returns null before any remote call.
        JSONObject response = feginOauthService.verify(token);
        // The verify response's "data" is taken as the user name. When it is empty, the raw verify
        // response is returned instead, as it is when "data" is missing.
        String userName= response.getString("data");
        if(StringUtil.isNotEmpty(userName)){
            response= getUserInfoByUserName(userName);
        }
        return response;
    }
    /**
     * 根据用户名获取用户信息
     */
    public static JSONObject getUserInfoByUserName(String userName){
        JSONObject response=new JSONObject();
        //redis缓存30分钟，有效期
        if(RedisUtil.redisTemplate.opsForValue().get("cpis-base:cpis:user:userInfo-token"+userName)==null){
            // A miss loads the context remotely and caches it under the same key.
            response = new JSONObject(feginOauthService.findUserContext(userName));
            RedisUtil.redisTemplate.opsForValue().set("cpis-base:cpis:user:userInfo-token"+userName,response, 30, TimeUnit.MINUTES);
        }else{
            response=(JSONObject)RedisUtil.redisTemplate.opsForValue().get("cpis-base:cpis:user:userInfo-token"+userName);
        }
        return response;
    }

    /**
     * 获取当前用户的动态数据权限
     */
    public static String getBizDataRole(String userId,String bizKey){
        String SQL="";
        if(RedisUtil.redisTemplate.opsForValue().get("cpis-base:cpis:auth:dataRole-"+userId)==null) {
            // On a cache miss the returned map is looked up with the same key string as the Redis
            // entry; the result is not cached here.
            APIResult<Map<String,Object>> result=feginExtendService.getDataRole(userId);
            Map<String,Object>data=result.getData();
            if(data!=null){
                SQL=getSql((Map<String,String>)data.get("cpis-base:cpis:auth:dataRole-"+userId),bizKey);
            }
        }else{
            SQL=getSql((Map<String,String>)RedisUtil.redisTemplate.opsForValue().get("cpis-base:cpis:auth:dataRole-"+userId),bizKey);
        }
        return SQL;
    }

    /**
     * 获取当前用户的动态数据权限
     *
     * @param dataAuthOffList 哪些流程数据查看不进行控制
     */
    public static String getDataAuthSql(String userId, String bizKey,List<String> dataAuthOffList) {
        // The opt-out match ignores case, e.g. bizKey "Leave" with list ["leave"] returns ""
        // without touching Redis or Feign, while getSql below matches case-sensitively.
        if(CollectionUtils.isNotEmpty(dataAuthOffList)) {
            for(String key : dataAuthOffList) {
                if(bizKey.equalsIgnoreCase(key)) {
                    return "";
                }
            }
        }
        String SQL = "";
        if (RedisUtil.redisTemplate.opsForValue().get("cpis-base:cpis:auth:dataRole-" + userId) == null) {
            APIResult<Map<String, Object>> result = feginExtendService.getDataRole(userId);
            Map<String, Object> data = result.getData();
            if (data != null) {
                SQL = getSql((Map<String, String>) data.get("cpis-base:cpis:auth:dataRole-" + userId), bizKey);
            }
        } else {
            SQL = getSql((Map<String, String>) RedisUtil.redisTemplate.opsForValue().get("cpis-base:cpis:auth:dataRole-" + userId), bizKey);
        }
        return SQL;
    }


    /**
     * 根据第三方类型字典获取动态数据权限
     *
     * @param dataAuthOffList 哪些流程数据查看不进行控制
     */
    public static String getThirdDataAuthSql(String thirdTag, String bizKey,List<String> dataAuthOffList) {
        if(CollectionUtils.isNotEmpty(dataAuthOffList)) {
            for(String key : dataAuthOffList) {
                if(bizKey.equalsIgnoreCase(key)) {
                    return "";
                }
            }
        }
        String SQL = "";
        // Uses the same key prefix as the user-based lookups, so a thirdTag equal to a user id
        // reads the same cache entry.
        if (RedisUtil.redisTemplate.opsForValue().get("cpis-base:cpis:auth:dataRole-" + thirdTag) == null) {
            APIResult<Map<String, Object>> result = feginExtendService.getDataByThirdTag(thirdTag);
            Map<String, Object> data = result.getData();
            if (data != null) {
                SQL = getSql((Map<String, String>) data.get("cpis-base:cpis:auth:dataRole-" +  thirdTag), bizKey);
            }
        } else {
            SQL = getSql((Map<String, String>) RedisUtil.redisTemplate.opsForValue().get("cpis-base:cpis:auth:dataRole-" +  thirdTag), bizKey);
        }
        return SQL;
    }

    /**
     * Returns the value whose key equals bizKey, or "" when data is null or has no such key; e.g.
     * {"leave": "a", "expense": "b"} with bizKey "expense" gives "b".
     */
    public static String getSql(Map<String,String> data,String bizKey){
        String SQL="";
        if(data!=null){
            Set<String> keys=data.keySet();
            for (String key : keys) {
                if (bizKey.equals(key)) {
                    SQL=data.get(key);
                }
            }
        }
        return SQL;
    }
}
