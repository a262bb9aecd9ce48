/*
 * Starts a Spring Boot application and supplies its shared base setup. It imports twelve
 * configuration and utility classes, registers MyBatis mapper interfaces from five mapper
 * packages, and scans only the listed com.mivolio subpackages for components. It also enables
 * Feign clients under com.lc.ibps and com.mivolio, and contributes one MyBatis-Plus interceptor
 * bean for paged queries. BizCodeUtil sits in com.mivolio.bizCode, outside the scanned packages,
 * so the @Import is what registers it as a bean and runs its init.
 */
package com.mivolio;

import com.mivolio.bizCode.BizCodeUtil;
import com.mivolio.changeLog.ChangeLogUtil;
import com.mivolio.fegin.FeginUtil;
import com.mivolio.i18n.utils.LocaleConfigurer;
import com.mivolio.log.common.LogButton;
import com.mivolio.log.config.LogAopConfig;
import com.mivolio.log.utils.MyLog;
import com.mivolio.rabbitmq.config.RabbitMqBaseConfirmConfig;
import com.mivolio.rabbitmq.config.RabbitMqBaseReturnCallbackConfig;
import com.mivolio.redis.utils.CpisRedisUtil;
import com.lc.ibps.cloud.redis.config.RedisConfigure;
import com.baomidou.mybatisplus.annotation.DbType;
import com.baomidou.mybatisplus.extension.plugins.MybatisPlusInterceptor;
import com.baomidou.mybatisplus.extension.plugins.inner.PaginationInnerInterceptor;
import mirono.client.MiroNoConfiguration;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

/**
 * 公共基础配置
 */
@Configuration
//加载基础配置
@Import({LogAopConfig.class, LogButton.class, MyLog.class, LocaleConfigurer.class, CpisRedisUtil.class, RedisConfigure.class, FeginUtil.class ,BizCodeUtil.class, ChangeLogUtil.class,RabbitMqBaseConfirmConfig.class,RabbitMqBaseReturnCallbackConfig.class, MiroNoConfiguration.class})
@MapperScan({"com.mivolio.push.mapper","com.mivolio.rabbitmq.mapper","com.mivolio.changeLog.mapper","com.mivolio.cpisImportExport.mapper","com.mivolio.outsideInterfaceLog.mapper"})
//加载java路径
@SpringBootApplication(scanBasePackages = {"com.mivolio.push","com.mivolio.rabbitmq","com.mivolio.license","com.mivolio.changeLog","com.mivolio.cpisImportExport","com.mivolio.exception","com.mivolio.dingding","com.mivolio.outsideInterfaceLog","com.mivolio.fegin.client","com.mivolio.fegin.factory"})
@EnableFeignClients(basePackages = {"com.lc.ibps", "com.mivolio"})
public class BaseConfig {

    // Runs the application with this class as the primary source, so the imports, mapper scan,
    // component scan and the bean below all take effect.
    public static void main(String[] args) {
        SpringApplication.run(BaseConfig.class, args);
    }

    /**
     * 分页插件
     */
    @Bean
    public MybatisPlusInterceptor mybatisPlusInterceptor() {
        MybatisPlusInterceptor interceptor = new MybatisPlusInterceptor();
        // Pagination is the only inner interceptor added, and it builds its paging clauses in the
        // MySQL dialect.
        interceptor.addInnerInterceptor(new PaginationInnerInterceptor(DbType.MYSQL));
        return interceptor;
    }

}
