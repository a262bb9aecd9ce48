/*
 * Resolves RabbitMQ client settings from the Spring Environment, falling back to defaults held in
 * fields. Each getter first checks whether its spring.rabbitmq.* key is present. If it is, the
 * getter reads and converts that property; otherwise it returns the field. Nothing is cached, so
 * every call rereads the environment. Retry settings are fetched as a whole object through
 * EnvUtil, and the nested Retry class is a plain mutable holder for them.
 */
package com.mivolio.rabbitmq.properties;

import com.lc.ibps.base.core.util.EnvUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;

/**
 * 客户化配置
 *
 */
@Configuration
public class RabbitConfigure {

    /**
     * Field injection happens after construction, so calling the getters before the bean is wired
     * would hit a null env.
     */
    @Autowired
    private Environment env;



    /**
     * Each public key constant names the property read by its getter. The private field beside it
     * is the fallback when that key is absent.
     */
    public static final String hostKey = "spring.rabbitmq.host";
    private String host = "127.0.0.1";

    public static final String portKey = "spring.rabbitmq.port";
    private int port = 5672;

    public static final String addressesKey = "spring.rabbitmq.addresses";
    private String addresses = "";

    public static final String usernameKey = "spring.rabbitmq.username";
    private String username = "ibps";

    public static final String passwordKey = "spring.rabbitmq.password";
    private String password = "<password>";

    public static final String virtualHostKey = "spring.rabbitmq.virtual-host";
    private String virtualHost = "/ibps";

    /* 是否确认消息处理,true表示确认 */
    public static final String publisherConfirmsKey = "spring.rabbitmq.publisher-confirms";
    private boolean publisherConfirms = true;

    /* 缓存的大小 */
    public static final String connectionCacheSizeKey = "spring.rabbitmq.connection-cache-size";
    private int connectionCacheSize = 5;

    /* 连接限制次数 */
    public static final String connectionLimitKey = "spring.rabbitmq.connection-limit";
    private int connectionLimit = 100;

    /* 链接超时时间 */
    public static final String connectionTimeoutKey = "spring.rabbitmq.connection-timeout";
    private int connectionTimeout = 180000;

    /* 并发消息接收个数 */
    public static final String concurrentConsumersKey = "spring.rabbitmq.concurrent-consumers";
    private int concurrentConsumers = 3;

    /* 最大消息接收个数 */
    public static final String maxConcurrentConsumersKey = "spring.rabbitmq.max-concurrent-consumers";
    private int maxConcurrentConsumers = 10;

    /* 预先指定的消费数,设置缓冲区大小 */
    public static final String prefetchCountKey = "spring.rabbitmq.prefetch-count";
    private int prefetchCount = 100;

    /* 持久化 */
    public static final String durableKey = "spring.rabbitmq.durable";
    private boolean durable = true;

    /* 是否自动删除 */
    public static final String autoDeleteKey = "spring.rabbitmq.auto-delete";
    private boolean autoDelete = false;

    /* 是否唯一性 */
    public static final String exclusiveKey = "spring.rabbitmq.exclusive";
    private boolean exclusive = false;

    /* 重试配置 */
    public static final String retryKey = "spring.rabbitmq.retry";
    private Retry retry = new Retry();


    public String getHost() {
        if (env.containsProperty(hostKey)) {
            return env.getProperty(hostKey, host);
        } else {
            return host;
        }
    }

    /**
     * The property is converted to Integer. A value that cannot be converted makes the call throw
     * rather than fall back to 5672.
     */
    public int getPort() {
        if (env.containsProperty(portKey)) {
            return env.getProperty(portKey, Integer.class, port);
        } else {
            return port;
        }
    }

    public String getUsername() {
        if (env.containsProperty(usernameKey)) {
            return env.getProperty(usernameKey, username);
        } else {
            return username;
        }
    }

    public String getPassword() {
        if (env.containsProperty(passwordKey)) {
            return env.getProperty(passwordKey, password);
        } else {
            return password;
        }
    }

    public String getVirtualHost() {
        if (env.containsProperty(virtualHostKey)) {
            return env.getProperty(virtualHostKey, virtualHost);
        } else {
            return virtualHost;
        }
    }

    /**
     * Boolean conversion follows Spring's converter rules, so values such as true, yes, on or 1
     * read as true.
     */
    public boolean isPublisherConfirms() {
        if (env.containsProperty(publisherConfirmsKey)) {
            return env.getProperty(publisherConfirmsKey, Boolean.class, publisherConfirms);
        } else {
            return publisherConfirms;
        }
    }

    public int getConnectionCacheSize() {
        if (env.containsProperty(connectionCacheSizeKey)) {
            return env.getProperty(connectionCacheSizeKey, Integer.class, connectionCacheSize);
        } else {
            return connectionCacheSize;
        }
    }

    public int getConnectionLimit() {
        if (env.containsProperty(connectionLimitKey)) {
            return env.getProperty(connectionLimitKey, Integer.class, connectionLimit);
        } else {
            return connectionLimit;
        }
    }

    public int getConnectionTimeout() {
        if (env.containsProperty(connectionTimeoutKey)) {
            return env.getProperty(connectionTimeoutKey, Integer.class, connectionTimeout);
        } else {
            return connectionTimeout;
        }
    }

    public int getConcurrentConsumers() {
        if (env.containsProperty(concurrentConsumersKey)) {
            return env.getProperty(concurrentConsumersKey, Integer.class, concurrentConsumers);
        } else {
            return concurrentConsumers;
        }
    }

    public int getMaxConcurrentConsumers() {
        if (env.containsProperty(maxConcurrentConsumersKey)) {
            return env.getProperty(maxConcurrentConsumersKey, Integer.class, maxConcurrentConsumers);
        } else {
            return maxConcurrentConsumers;
        }
    }

    public int getPrefetchCount() {
        if (env.containsProperty(prefetchCountKey)) {
            return env.getProperty(prefetchCountKey, Integer.class, prefetchCount);
        } else {
            return prefetchCount;
        }
    }

    /**
     * Unlike the other getters, a missing key yields null instead of the field default, so callers
     * can tell that no address list was configured.
     */
    public String getAddresses() {
        if(env.containsProperty(addressesKey)) {
            return env.getProperty(addressesKey, addresses);
        }
        else {
            return null;
        }
    }

    public boolean isDurable() {
        if (env.containsProperty(durableKey)) {
            return env.getProperty(durableKey, Boolean.class, durable);
        } else {
            return durable;
        }
    }

    public boolean isAutoDelete() {
        if (env.containsProperty(autoDeleteKey)) {
            return env.getProperty(autoDeleteKey, Boolean.class, autoDelete);
        } else {
            return autoDelete;
        }
    }

    public boolean isExclusive() {
        if (env.containsProperty(exclusiveKey)) {
            return env.getProperty(exclusiveKey, Boolean.class, exclusive);
        } else {
            return exclusive;
        }
    }

    /**
     * EnvUtil.getObjectProperty is asked for a Retry built from the spring.rabbitmq.retry
     * properties. On null the field instance is returned, the same object every time, so setters
     * called on it change what later callers receive.
     */
    public Retry getRetry() {
        Retry configuredRetry = EnvUtil.getObjectProperty(env, retryKey, Retry.class);
        if (configuredRetry != null) {
            return configuredRetry;
        } else {
            return retry;
        }
    }

    /**
     * Setters let the properties be bound onto it. With the defaults, a back-off starting at
     * initialInterval and multiplied by multiplier would wait 1000 ms and then 3000 ms between
     * three attempts.
     */
    public static class Retry {
        private boolean enabled = true;
        private int maxAttempts = 3;
        private long initialInterval = 1000L;
        private double multiplier = 3.0D;
        /**
         * The cap on a single wait. With multiplier 3.0 it first applies at the fourth wait, where
         * 1000 * 3^3 = 27000 ms would be cut to 10000 ms.
         */
        private long maxInterval = 10000L;

        public boolean isEnabled() {
            return this.enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public int getMaxAttempts() {
            return this.maxAttempts;
        }

        public void setMaxAttempts(int maxAttempts) {
            this.maxAttempts = maxAttempts;
        }

        public long getInitialInterval() {
            return this.initialInterval;
        }

        public void setInitialInterval(long initialInterval) {
            this.initialInterval = initialInterval;
        }

        public double getMultiplier() {
            return this.multiplier;
        }

        public void setMultiplier(double multiplier) {
            this.multiplier = multiplier;
        }

        public long getMaxInterval() {
            return this.maxInterval;
        }

        public void setMaxInterval(long maxInterval) {
            this.maxInterval = maxInterval;
        }
    }
}
