/*
 * Feign client for cpis-provider-material with a single call, the shared ackTranMessage path, sent
 * to this service.
 */
package com.mivolio.fegin;

import com.mivolio.exception.config.CpisR;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@Service
@FeignClient(name = "cpis-provider-material")
public interface FeginMaterialService {

    /**
     * The list becomes repeated ids query parameters, and the reply is decoded into the raw CpisR
     * type.
     */
    @RequestMapping(value = "/cpisTranMessageFegin/ackTranMessage", method = RequestMethod.GET)
    CpisR ackTranMessage(@RequestParam(name = "ids") List<String> ids);

}
