/*
 * Feign client for cpis-provider-workorder; Spring Cloud OpenFeign turns its single method into an
 * HTTP GET to that service.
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
@FeignClient(name = "cpis-provider-workorder")
public interface FeginWorkOrderService {

    /**
     * Sends each id as a repeated ids query parameter to the shared acknowledgement path and
     * returns the raw CpisR.
     */
    @RequestMapping(value = "/cpisTranMessageFegin/ackTranMessage", method = RequestMethod.GET)
    CpisR ackTranMessage(@RequestParam(name = "ids") List<String> ids);

}
