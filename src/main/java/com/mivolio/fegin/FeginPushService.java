/*
 * Declares a Feign client for cpis-provider-push with no methods, so its proxy offers no calls.
 */
package com.mivolio.fegin;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.stereotype.Service;

@Service
@FeignClient(name = "cpis-provider-push")
public interface FeginPushService {
}
