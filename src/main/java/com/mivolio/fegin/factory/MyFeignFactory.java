/*
 * Builds OpenFeign clients on demand. The FeignClientBuilder is created once from the Spring
 * application context, and each getFeignClient call builds a fresh client of the given interface
 * for the given service id.
 */
package com.mivolio.fegin.factory;

import org.springframework.cloud.openfeign.FeignClientBuilder;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

@Component
public class MyFeignFactory<T> {

    private FeignClientBuilder feignClientBuilder;

    public MyFeignFactory(ApplicationContext appContext) {
        this.feignClientBuilder = new FeignClientBuilder(appContext);
    }

    public T getFeignClient(Class<T> type, String serviceId) {
        // forType binds the interface to the service id.
        return this.feignClientBuilder.forType(type, serviceId).build();
    }
}
