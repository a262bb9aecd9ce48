/*
 * Gives the license library the public key store file, alias and store password. Each getter reads
 * from the injected ClientProperties on every call, so changed property values show up without
 * caching.
 */
package mirono.client.pojo;

import de.schlichtherle.license.KeyStoreParam;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * @ClassName : ClientKeyStoreParam 客户端的密钥校验参数
 */

@Component
public class ClientKeyStoreParam implements KeyStoreParam {

    /**
     * 调用配置中的 clientProPerties对象获取 该对象的属性值
     */
    @Resource
    private ClientProperties clientProperties;

    /**
     * 返回公钥库文件的输入流
     *
     * @return 公钥库文件的输入流
     * @throws IOException 文件无法读取时抛出
     */
    @Override
    public InputStream getStream() throws IOException {
        /**
         * clientProperties.getResource()
         * 会调用配置类中的getResource方法
         * 返回公钥库文件的路径
         */
        String resource = clientProperties.getResource();
        // Opens a new stream on the configured path on each call, and the caller must close it; a
        // missing file throws FileNotFoundException, which is an IOException.
        return new FileInputStream(new File(resource));
    }

    /**
     * 密钥的别名
     */
    @Override
    public String getAlias() {
        return clientProperties.getAlias();
    }

    /**
     * 密钥库存储密码
     */
    @Override
    public String getStorePwd() {
        return clientProperties.getStorePwd();
    }

    /**
     * 密钥的密码
     */
    @Override
    public String getKeyPwd() {
        // No key password is supplied here; ClientCipherParam returns the store password as the
        // key password instead.
        return null;
    }
}
