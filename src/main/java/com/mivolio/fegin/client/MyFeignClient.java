/*
 * Sends POST or GET calls to a remote service chosen by name. Each call asks MyFeignFactory for a
 * client bound to that service id, then passes the url and params through and returns the JSON
 * reply.
 */
package com.mivolio.fegin.client;

import com.alibaba.fastjson.JSONObject;
import com.mivolio.fegin.FeginClientApi;
import com.mivolio.fegin.factory.MyFeignFactory;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

@Component
public class MyFeignClient {

    @Resource
    private MyFeignFactory<FeginClientApi> myFeignFactory;

    /**
     * 向远程服务的特定api发出post请求
     */
    public JSONObject executePostApi(Object params, String feignName, String url) {
        // The factory shown builds a new client on every call, so nothing is cached between
        // requests.
        FeginClientApi myFeignService = myFeignFactory.getFeignClient(FeginClientApi.class, feignName);
        return myFeignService.executePostApi(url, params);
    }

    /**
     * 向远程服务的特定api发出get请求
     */
    public JSONObject executeGetApi(Object params, String feignName, String url) {
        FeginClientApi myFeignService = myFeignFactory.getFeignClient(FeginClientApi.class, feignName);
        return myFeignService.executeGetApi(url, params);
    }
}
