package mirono.client.programme.time.configuration;

import mirono.client.programme.time.interceptor.LicenseInterceptor;

import javax.annotation.Resource;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * @ClassName : WebConfiguration
 * @Description : 注册许可证拦截器的配置类
 */

@Configuration
@ConditionalOnProperty(prefix = "mirono.client",name = "cron")
public class WebConfiguration implements WebMvcConfigurer {

    /**
     * This class and LicenseInterceptor both need mirono.client.cron to exist, so the
     * interceptor bean is always present when this configuration loads.
     */
    @Resource
    LicenseInterceptor licenseInterceptor;

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        // Every path is checked except /api/license/error, which stays reachable while the license
        // is invalid.
        registry.addInterceptor(licenseInterceptor).addPathPatterns("/**").excludePathPatterns("/api/license/error");
    }

}
