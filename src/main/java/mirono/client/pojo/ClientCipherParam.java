/*
 * Supplies the license library's key password by returning the store password from the injected
 * client properties, so both passwords are the same.
 */
package mirono.client.pojo;

import de.schlichtherle.license.CipherParam;

import javax.annotation.Resource;

import lombok.Data;

import org.springframework.stereotype.Component;

@Data
@Component
public class ClientCipherParam implements CipherParam {

    @Resource
    private ClientProperties clientProperties;

    @Override
    public String getKeyPwd() {
        // 以密钥库口令作为密钥口令
        return clientProperties.getStorePwd();
    }
}
