package mirono.client.programme.time.timing;

import mirono.client.manager.ClientLicenseManager;
import mirono.client.util.SystemInfoUtil;

import javax.annotation.Resource;

import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * @ClassName : Timing 
 * @Description : 安装证书并校验
 */

@Component
@EnableScheduling
public class Timing {

    @Resource
    ClientLicenseManager clientLicenseManager;
    @Resource
    SystemInfoUtil systemInfoUtil;

    /**
     * 0 0 1 * * ? 每天1点校验并报告授权信息
     */
    @Scheduled(cron = "0 0 1 * * ?")
    public void autoTimeCheck() {
        // 授权校验
        clientLicenseManager.installAndCheck();

        // Reporting happens only when the flag is set. The check above runs regardless.
        if(systemInfoUtil.getReportFlag()){
            // 每天上报信息
            clientLicenseManager.saveLicenseInfoToRedis();
        }

    }
    /**
     * Timing has no condition, so mirono.client.cron must be set or this placeholder cannot
     * be resolved at startup. This runs in addition to the fixed run at 1 a.m.
     */
    @Scheduled(cron = "${mirono.client.cron}")
    public void time2Check(){
        // 授权校验
        clientLicenseManager.installAndCheck();

        if(systemInfoUtil.getReportFlag()){
            // 上报信息
            clientLicenseManager.saveLicenseInfoToRedis();
        }
    }
}
