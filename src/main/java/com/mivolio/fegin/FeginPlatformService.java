/*
 * Feign client for cpis-basis-platform covering organizations, file contents, employee lookup and
 * dictionary entries; every call here is a GET with no more than one query parameter.
 */
package com.mivolio.fegin;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.common.cat.persistence.entity.DictionaryPo;

import java.util.List;
import java.util.Map;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@Service
@FeignClient(name = "cpis-basis-platform")
public interface FeginPlatformService {

    /**
     * Takes no parameters; each organization comes back as a map of strings.
     */
    @RequestMapping(value = "/org/findAll", method = RequestMethod.GET)
    APIResult<List<Map<String, String>>> getAllOrg();

    /**
     * Returns the response body as a raw byte array rather than inside an APIResult wrapper, so no
     * status object comes with the bytes.
     */
    @GetMapping("/file/getFileByte")
    byte[] getFileByte(@RequestParam(name = "attachmentId") String attachmentId);

    @GetMapping("/employee/get")
    APIResult<Map<String, String>> getEmpById(@RequestParam(name = "employeeId") String employeeId);

    /**
     * Returns typed DictionaryPo entries for the given type key.
     */
    @RequestMapping(value = "/cat/dictionary/findByTypeKey", method = RequestMethod.GET)
    APIResult<List<DictionaryPo>> findByTypeKey(@RequestParam(name = "typeKey") String typeKey);
}
