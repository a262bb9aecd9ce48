/*
 * Declares a Feign client for the cpis-basis-platform service that fetches a dictionary by its
 * type key.
 */
package mirono.client.feign;

import mirono.client.pojo.Dictionary;
import mirono.client.pojo.ServiceResponse;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 平台服务字典查询客户端
 */

@FeignClient("cpis-basis-platform")
public interface PlatformFeign {
	
	/**
	 * Sends typeKey as a query parameter on a GET and returns the dictionary wrapped in a
	 * ServiceResponse.
	 */
	@RequestMapping(value = "/cat/dictionary/findByTypeKey", method = RequestMethod.GET, consumes = MediaType.APPLICATION_JSON_VALUE)
	ServiceResponse<Dictionary> findByTypeKey(@RequestParam("typeKey") String typeKey);
}
