/*
 * Builds the RabbitMQ connection factory and two identically set up send templates from
 * RabbitConfigure. Each bean is created only when no bean of that name exists yet. The templates
 * are prototype-scoped, so each component that injects one by name gets its own instance. The
 * confirm and return callback components then register themselves on the instance they were given.
 */
package com.mivolio.rabbitmq.config;

import com.mivolio.rabbitmq.properties.RabbitConfigure;
import com.lc.ibps.base.core.util.string.StringUtil;

import org.springframework.amqp.rabbit.annotation.EnableRabbit;
import org.springframework.amqp.rabbit.connection.CachingConnectionFactory;
import org.springframework.amqp.rabbit.connection.ConnectionFactory;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.amqp.support.converter.SerializerMessageConverter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Scope;

@EnableRabbit
@Configuration
public class RabbitMqBaseConfig {

    @Autowired
    private RabbitConfigure rabbitConfigure;

    /**
     * RabbitMQ的连接配置
     */
    @Bean
    @ConditionalOnMissingBean(name = "cpisBaseFactory")
    public ConnectionFactory cpisBaseFactory(){
        CachingConnectionFactory connectionFactory = new CachingConnectionFactory();
        // A non-blank address list takes priority over host and port. If addresses are given, the
        // host and port settings are never applied.
        if (StringUtil.isNotBlank(rabbitConfigure.getAddresses())) {
            connectionFactory.setAddresses(rabbitConfigure.getAddresses());
        } else {
            connectionFactory.setHost(rabbitConfigure.getHost());
            connectionFactory.setPort(rabbitConfigure.getPort());
        }
        connectionFactory.setUsername(rabbitConfigure.getUsername());
        connectionFactory.setPassword(rabbitConfigure.getPassword());
        connectionFactory.setVirtualHost(rabbitConfigure.getVirtualHost());
        // Confirms must be enabled here for any registered ConfirmCallback to receive acks or
        // nacks.
        connectionFactory.setPublisherConfirms(rabbitConfigure.isPublisherConfirms());
        connectionFactory.setPublisherReturns(rabbitConfigure.isPublisherConfirms());
        connectionFactory.setConnectionTimeout(rabbitConfigure.getConnectionTimeout());

        return connectionFactory;
    }

    /**
     * Because of the prototype scope, every injection point gets a fresh template. A callback set
     * by one component therefore applies only to the sends made through that component's instance.
     */
    @Bean
    @Scope("prototype")
    @ConditionalOnMissingBean(name = "rabbitBaseTemplate")
    public RabbitTemplate rabbitBaseTemplate(){
        // Inside a @Configuration class this call goes through the Spring proxy, so both templates
        // share the one singleton connection factory rather than creating new ones.
        RabbitTemplate rabbitTemplate = new RabbitTemplate(cpisBaseFactory());
        // With mandatory set, a message the broker cannot route is handed to the ReturnCallback
        // instead of being dropped silently.
        rabbitTemplate.setMandatory(true);
        // 发送消息的转换器为序列化转换器
        rabbitTemplate.setMessageConverter(new SerializerMessageConverter());
        return rabbitTemplate;
    }


    /**
     * Has the same settings as rabbitBaseTemplate. It exists under its own name so the
     * business-log callback components bind to separate instances.
     */
    @Bean
    @Scope("prototype")
    @ConditionalOnMissingBean(name = "rabbitBussineLogTemplate")
    public RabbitTemplate rabbitBussineLogTemplate(){
        RabbitTemplate rabbitTemplate = new RabbitTemplate(cpisBaseFactory());
        rabbitTemplate.setMandatory(true);
        // 发送消息的转换器为序列化转换器
        rabbitTemplate.setMessageConverter(new SerializerMessageConverter());
        return rabbitTemplate;
    }

}
