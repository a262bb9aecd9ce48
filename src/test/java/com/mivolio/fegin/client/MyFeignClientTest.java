/*
 * Calls the Feign client's generic GET and POST methods, each given parameters, a service name and
 * a path, and checks the JSON each returns. The GET fetches a user's data role; the POST sends a
 * task whose id and state must come back under data.
 */
package com.mivolio.fegin.client;

import com.alibaba.fastjson.JSONObject;
import com.mivolio.BaseContextTest;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** A GET and a POST to a path of a service named at the call, answered by the stand-in. */
class MyFeignClientTest extends BaseContextTest {

    @Resource
    private MyFeignClient myFeignClient;

    @Test
    void getAndPostReachTheNamedServicePath() {
        JSONObject got = myFeignClient.executeGetApi(Collections.singletonMap("userId", "u1002"), "cpis-basis-extend", "authDataRole/getDataRole");
        // The key inside data ends with the same user id that was sent, so a response for another
        // user would not match.
        assertEquals("org_id = 'org-1002'", got.getJSONObject("data").getJSONObject("cpis-base:cpis:auth:dataRole-u1002").getString("equipment"));

        // A random id makes sure the echoed id belongs to this POST and not to an earlier run.
        String id = "feign-" + UUID.randomUUID();
        Map<String, Object> task = new HashMap<>();
        task.put("id", id);
        task.put("taskState", 20);
        JSONObject posted = myFeignClient.executePostApi(task, "cpis-basis-extend", "cpisDiTask/syncState");
        assertEquals(id, posted.getJSONObject("data").getString("id"));
        assertEquals(20, posted.getJSONObject("data").getIntValue("taskState"));
    }
}
