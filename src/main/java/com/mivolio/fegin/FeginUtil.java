/*
 * Configuration class that imports Spring Cloud's FeignClientsConfiguration, so its default Feign
 * beans, such as the encoder, decoder and contract, are registered.
 */
package com.mivolio.fegin;

import org.springframework.cloud.openfeign.FeignClientsConfiguration;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@Import(FeignClientsConfiguration.class)
public class FeginUtil {

}
