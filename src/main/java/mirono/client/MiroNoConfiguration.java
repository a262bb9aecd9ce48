package mirono.client;

import mirono.client.pojo.ClientProperties;

import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

/**
 * 客户端组件注册配置，扫描cpislicense.client包下的组件。
 */
@Configuration
@ComponentScan("mirono.client")
@EnableConfigurationProperties({ClientProperties.class})  // 开启对该类配置属性的支持，即将客户端配置类纳入spring容器管理
public class MiroNoConfiguration {
	
}
