/*
 * Feign client bound to the service registered as cpis-provider-equipment; Spring Cloud OpenFeign
 * builds a proxy that turns each method call into an HTTP request to that service.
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
@FeignClient(name = "cpis-provider-equipment")
public interface FeginEquipmentService {

    /**
     * The ids list is sent as repeated ids query parameters, for example ids=a&ids=b.
     */
    @RequestMapping(value = "/cpisTranMessageFegin/ackTranMessage", method = RequestMethod.GET)
    CpisR ackTranMessage(@RequestParam(name = "ids") List<String> ids);

}
