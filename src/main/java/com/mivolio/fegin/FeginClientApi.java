package com.mivolio.fegin;

import com.alibaba.fastjson.JSONObject;
import com.mivolio.exception.config.CpisR;

import org.springframework.cloud.openfeign.SpringQueryMap;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

public interface FeginClientApi {

    /**
     * ids is a single string here and is sent as one query parameter.
     */
    @RequestMapping(value = "/cpisTranMessageFegin/feginTest", method = RequestMethod.GET)
    public CpisR feginTest(@RequestParam(name = "ids") String ids);

    /**
     * POST 方式执行指定api
     *
     * @param url  api 地址
     * @param json body 参数
     * @return JSONObject 对象
     */
    @PostMapping("{url}")
    JSONObject executePostApi(@PathVariable("url") String url, @RequestBody Object json);

    /**
     * GET 方式执行指定api
     *
     * @param url   api 地址
     * @param param 查询参数
     * @return JSONObject 对象
     */
    @GetMapping("{url}")
    JSONObject executeGetApi(@PathVariable("url") String url, @SpringQueryMap Object param);

}
