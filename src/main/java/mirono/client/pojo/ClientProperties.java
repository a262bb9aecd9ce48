package mirono.client.pojo;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * @ClassName : ClientProperties 客户端配置（mirono.client）
 */
@Data
@ConfigurationProperties(prefix = "mirono.client")
public class ClientProperties {

    /**
     * 证书主题
     */
    private String subject;

    /**
     * license授权文件路径
     */
    private String licPath;

    /**
     * 公钥库文件路径
     */
    private String resource;

    /**
     * 公钥别名
     */
    private String alias;

    /**
     * 公钥库存储密码
     */
    private String storePwd;

    /**
     * 是否上报授权信息到redis
     */
    private Boolean reportFlag = false;
}
