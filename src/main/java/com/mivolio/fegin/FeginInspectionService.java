/*
 * Feign client for cpis-provider-inspection that exposes the same ackTranMessage path as the
 * equipment, material, tickets and work order clients, but sends it to this service.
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
@FeignClient(name = "cpis-provider-inspection")
public interface FeginInspectionService {

    /**
     * GET request whose ids become repeated query parameters; the result is decoded into the raw
     * CpisR type.
     */
    @RequestMapping(value = "/cpisTranMessageFegin/ackTranMessage", method = RequestMethod.GET)
    CpisR ackTranMessage(@RequestParam(name = "ids") List<String> ids);

}
