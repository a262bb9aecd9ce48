/*
 * Feign client for cpis-basis-oauth2 that loads a user's context by username and checks an access
 * token.
 */
package com.mivolio.fegin;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@Service
@FeignClient(name = "cpis-basis-oauth2")
public interface FeginOauthService {

    @RequestMapping(value = "/user/context", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE)
    public Map<String,Object> findUserContext(@RequestParam("username") String username);

    /**
     * Follows the same pattern: access_token is sent as a query parameter, and the reply is
     * decoded into a fastjson JSONObject.
     */
    @RequestMapping(value = "/authentication/verify", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE)
    public JSONObject verify(@RequestParam("access_token") String token);
}
