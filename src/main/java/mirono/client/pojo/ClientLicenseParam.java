/*
 * Supplies the license-install parameters of the de.schlichtherle license library as a Spring
 * bean: subject from ClientProperties, key store and cipher settings from their own beans.
 */
package mirono.client.pojo;

import de.schlichtherle.license.CipherParam;
import de.schlichtherle.license.KeyStoreParam;
import de.schlichtherle.license.LicenseParam;

import java.util.prefs.Preferences;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * @ClassName : ClientLicenseParam 客户端证书安装参数
 */
@Component
public class ClientLicenseParam implements LicenseParam {

    @Resource
    private ClientProperties clientProperties;
    @Resource
    private ClientKeyStoreParam clientKeyStoreParam;
    @Resource
    private ClientCipherParam clientCipherParam;

    /**
     * 证书主题
     */
    @Override
    public String getSubject() {
        return clientProperties.getSubject();
    }

    /**
     * 已安装证书的存储节点
     */
    @Override
    public Preferences getPreferences() {
        // The node comes from this class's package, so installed license data lives under the user
        // preferences node for mirono.client.pojo.
        return Preferences.userNodeForPackage(ClientLicenseParam.class);
    }

    @Override
    public KeyStoreParam getKeyStoreParam() {
        return clientKeyStoreParam;
    }

    @Override
    public CipherParam getCipherParam() {
        return clientCipherParam;
    }
}
