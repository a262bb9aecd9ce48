/*
 * Installs a license file through the LicenseManager this class extends, then checks the decoded
 * LicenseContent against the current time and this host, and stores the result in fields that
 * callers read through the getters. install loads the file from the configured path with the
 * injected parameters and keeps the content. check installs first when no content is held, then
 * runs each rule in turn, and saveLicenseInfoToRedis publishes the validity window. The code and
 * message fields hold the last failure recorded, so when several rules fail, the later rule's code
 * is the one kept.
 */
package mirono.client.manager;

import com.lc.ibps.cloud.redis.utils.RedisUtil;

import mirono.client.pojo.ClientLicenseParam;
import mirono.client.pojo.ClientProperties;
import mirono.client.util.EnumVal;
import mirono.client.util.Md5Util;
import mirono.client.util.SystemInfoUtil;

import de.schlichtherle.license.LicenseContent;
import de.schlichtherle.license.LicenseManager;

import java.io.File;
import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

/**
 * client证书处理管理类
 *
 */
@Component
public class ClientLicenseManager extends LicenseManager {

    private static final Logger log = LoggerFactory.getLogger(ClientLicenseManager.class);

    @Resource
    private ClientLicenseParam clientLicenseParam;
    @Resource
    private SystemInfoUtil systemInfoUtil;
    @Resource
    private ClientProperties clientProperties;

    /**
     * Null until install succeeds; check uses null to decide whether to install first, and
     * saveLicenseInfoToRedis needs it set.
     */
    private LicenseContent licenseContent;
    /**
     * Starts as failed with the generic error code and message, so callers see an unlicensed state
     * until a check passes.
     */
    private Boolean licenseState = false;
    private int licenseCode = EnumVal.LICENSE_ERROR.getCode();
    private String licenseMsg = EnumVal.LICENSE_ERROR.getMsg();

    /**
     * Stops when install fails, so check is reached only with content loaded.
     */
    public boolean installAndCheck() {
        //客户端安装证书
        boolean installSuccess = this.install();
        if (!installSuccess) {
            return false;
        }

        //客户端验证证书
        return this.check();
    }

    /**
     * 客户端安装证书
     *
     * @return true-安装成功 false-安装失败
     */
    public boolean install() {
        try {
            // Setting the parameter and installing the file happen under one lock, so the content
            // always matches the parameter set just before it.
            synchronized (this) {
                log.info("开始安装客户端证书!");
                this.setLicenseParam(clientLicenseParam);
                File file = new File(clientProperties.getLicPath());
                System.out.println("file=>"+file.getPath());
                // LicenseManager.install(File) verifies and decodes the file using the parameter
                // set above; the returned content carries the dates and the extra map that check
                // reads.
                licenseContent = this.install(file);
                log.info("客户端证书安装成功!" + file);
            }
        } catch (Exception e) {
            // Any failure, such as no file at the configured path, records the file-error code and
            // message and then ends the process with System.exit(0).
            licenseState = false;
            licenseCode = EnumVal.LICENSE_FILE_ERROR.getCode();
            licenseMsg = EnumVal.LICENSE_FILE_ERROR.getMsg();
            log.error(EnumVal.LICENSE_FILE_ERROR.getMsg());
            log.error(EnumVal.LICENSE_FILE_ERROR.getMsg());
            log.error(EnumVal.LICENSE_FILE_ERROR.getMsg());
            log.error(EnumVal.LICENSE_FILE_ERROR.getMsg());
            log.error("客户端证书安装失败!" + e.getMessage());
            e.printStackTrace();
            System.exit(0);
            return false;
        }
        return true;
    }

    /**
     * 验证客户端证书
     *
     * @return true-验证通过 false-验证失败
     */
    public boolean check() {
        // Lazily installs, so check can be called on its own without a prior install.
        if (licenseContent == null) {
            //客户端安装证书
            boolean installSuccess = this.install();
            if (!installSuccess) {
                return false;
            }
        }

        //默认验证通过
        boolean isOk = true;

        /**
         * 服务端--证书生效时间
         */
        Date dateNow = new Date();
        // isOk starts true and each rule below can only clear it, so all rules run and each
        // failure is logged; for example, if both the time rule and the IP rule fail, the code
        // ends as IP_ADDRESS_ERROR.
        Date notBefore = licenseContent.getNotBefore();
        // Strict comparison: a license whose notBefore equals the current millisecond fails.
        if (dateNow.getTime() <= notBefore.getTime()) {
            log.error("验证失败:授权到期，请联系服务商！");
            log.error("验证失败:授权到期，请联系服务商！");
            log.error("验证失败:授权到期，请联系服务商！");
            log.error("验证失败:授权到期，请联系服务商！");
            log.error("验证失败:授权到期，请联系服务商！");
            licenseCode = EnumVal.TIME_EXPIRE.getCode();
            licenseMsg = EnumVal.TIME_EXPIRE.getMsg();
            isOk = false;
        }
        /**
         * 服务端--证书失效时间
         */
        Date notAfter = licenseContent.getNotAfter();
        // notAfter is exclusive: at exactly notAfter the license already fails.
        if (dateNow.getTime() >= notAfter.getTime()) {
            log.error("验证失败:授权到期，请联系服务商！");
            log.error("验证失败:授权到期，请联系服务商！");
            log.error("验证失败:授权到期，请联系服务商！");
            log.error("验证失败:授权到期，请联系服务商！");
            log.error("验证失败:授权到期，请联系服务商！");
            licenseCode = EnumVal.TIME_EXPIRE.getCode();
            licenseMsg = EnumVal.TIME_EXPIRE.getMsg();
            isOk = false;
        }
        /**
         * 服务端--拿到ip地址列表中的所有信息
         */
        HashMap<String, String> extra = (HashMap<String, String>) licenseContent.getExtra();
        // An absent or blank ipAddress skips the IP rule entirely.
        String ipAddress = extra.get("ipAddress");
        if (StringUtils.hasText(ipAddress)) {
            /**
             * 客户端---拿到本机的ip地址
             */
            Set<String> ipAddressSet = systemInfoUtil.getIpAddress();
            /**
             * 校验
             */
            if (!ipAddressSet.contains(ipAddress)) {
                // Passes only on an exact match with one of this host's addresses from
                // systemInfoUtil.
                log.error("验证失败:主机(IP地址)不在授权范围内，请联系服务商！");
                log.error("验证失败:主机(IP地址)不在授权范围内，请联系服务商！");
                log.error("验证失败:主机(IP地址)不在授权范围内，请联系服务商！");
                log.error("验证失败:主机(IP地址)不在授权范围内，请联系服务商！");
                log.error("验证失败:主机(IP地址)不在授权范围内，请联系服务商！");
                licenseCode = EnumVal.IP_ADDRESS_ERROR.getCode();
                licenseMsg = EnumVal.IP_ADDRESS_ERROR.getMsg();
                isOk = false;
            }
        }
        /**
         * 服务端--拿到微服务name
         */
        String microServiceName = extra.get("microServiceName");
        if (StringUtils.hasText(microServiceName)) {
            String serverNameLocal = systemInfoUtil.getMicroServiceName();
            // A comma marks a list; each entry is trimmed before the exact comparison, so "svc-a,
            // svc-b" matches a local name "svc-b" through its second entry.
            if (microServiceName.indexOf(",") != -1) {
                String[] serviceNameArr = microServiceName.split(",");
                boolean serviceMatched = false;
                int sizei = serviceNameArr.length;
                for (int i = 0; i < sizei; i++) {
                    String serviceNameStr = serviceNameArr[i].replaceAll("，", ",").trim();
                    if (serverNameLocal.equals(serviceNameStr)) {
                        serviceMatched = true;
                        break;
                    }
                }
                if (!serviceMatched) {
                    log.error("验证失败:{}服务未授权，请联系服务商！", serverNameLocal);
                    log.error("验证失败:{}服务未授权，请联系服务商！", serverNameLocal);
                    log.error("验证失败:{}服务未授权，请联系服务商！", serverNameLocal);
                    log.error("验证失败:{}服务未授权，请联系服务商！", serverNameLocal);
                    log.error("验证失败:{}服务未授权，请联系服务商！", serverNameLocal);
                    licenseCode = EnumVal.SERVICE_NAME_ERROR.getCode();
                    licenseMsg = EnumVal.SERVICE_NAME_ERROR.getMsg();
                    isOk = false;
                }
            } else if (microServiceName.equals(serverNameLocal)) {
                log.info("验证通过:{}微服务名", serverNameLocal);
            } else {
                log.error("验证失败:{}服务未授权，请联系服务商！", serverNameLocal);
                log.error("验证失败:{}服务未授权，请联系服务商！", serverNameLocal);
                log.error("验证失败:{}服务未授权，请联系服务商！", serverNameLocal);
                log.error("验证失败:{}服务未授权，请联系服务商！", serverNameLocal);
                log.error("验证失败:{}服务未授权，请联系服务商！", serverNameLocal);
                licenseCode = EnumVal.SERVICE_NAME_ERROR.getCode();
                licenseMsg = EnumVal.SERVICE_NAME_ERROR.getMsg();
                isOk = false;
            }
        }
        /**
         * 服务端--拿到机器码
         */
        String md5CodeStr = extra.get("md5Code");
        // Unlike the IP and service-name rules, the machine code is required: an absent or empty
        // md5Code fails through the else branch. Otherwise it must equal Md5Util.Md5() computed on
        // this host.
        if (StringUtils.hasLength(md5CodeStr)) {
            if (!md5CodeStr.equals(Md5Util.Md5())) {
                log.error("验证失败:主机(机器码)不在授权范围内，请联系服务商！");
                log.error("验证失败:主机(机器码)不在授权范围内，请联系服务商！");
                log.error("验证失败:主机(机器码)不在授权范围内，请联系服务商！");
                log.error("验证失败:主机(机器码)不在授权范围内，请联系服务商！");
                log.error("验证失败:主机(机器码)不在授权范围内，请联系服务商！");
                licenseCode = EnumVal.MACHINE_CODE_ERROR.getCode();
                licenseMsg = EnumVal.MACHINE_CODE_ERROR.getMsg();
                isOk = false;
            }
        } else {
            log.error("验证失败:主机(机器码)不在授权范围内，请联系服务商！");
            log.error("验证失败:主机(机器码)不在授权范围内，请联系服务商！");
            log.error("验证失败:主机(机器码)不在授权范围内，请联系服务商！");
            log.error("验证失败:主机(机器码)不在授权范围内，请联系服务商！");
            log.error("验证失败:主机(机器码)不在授权范围内，请联系服务商！");
            licenseCode = EnumVal.MACHINE_CODE_ERROR.getCode();
            licenseMsg = EnumVal.MACHINE_CODE_ERROR.getMsg();
            isOk = false;
        }
        if (isOk) {
            log.info("授权信息验证成功!!!");
        } else {
            log.error("授权信息验证失败!!!");
        }
        // The state reflects only the latest check.
        licenseState = isOk;
        return isOk;
    }

    /**
     * 把证书有效期信息保存到redis,有效期72小时
     */
    public void saveLicenseInfoToRedis() {
        // The key joins service name, machine code, IP set and port with '#' under the
        // licenseInfo: prefix, so each running instance writes its own entry.
        String serverNameLocal = systemInfoUtil.getMicroServiceName();
        String equipmentNo = Md5Util.Md5();
        String ip = String.valueOf(systemInfoUtil.getIpAddress());
        String serverPortLocal = systemInfoUtil.getMicroServicePort();
        String mapKey = "licenseInfo:" + serverNameLocal + "#" + equipmentNo + "#" + ip + "#" + serverPortLocal;

        Map<String, Object> map = new HashMap<>();
        // Needs licenseContent set by a successful install, since the dates are read from it.
        Date notBefore = licenseContent.getNotBefore();
        Date notAfter = licenseContent.getNotAfter();
        map.put("startTime", notBefore);
        map.put("endTime", notAfter);
        // The map is a HashMap, so the cast to Serializable holds; the entry expires after 72
        // hours unless this method writes it again.
        RedisUtil.redisTemplate.opsForValue().set(mapKey, (Serializable) map, 72L, TimeUnit.HOURS);
    }

    /**
     * Stays false until a check passes.
     */
    public Boolean getLicenseState() {
        return licenseState;
    }

    public int getLicenseCode() {
        return licenseCode;
    }

    public String getLicenseMsg() {
        return licenseMsg;
    }

    public LicenseContent getLicenseContent() {
        return licenseContent;
    }
}
