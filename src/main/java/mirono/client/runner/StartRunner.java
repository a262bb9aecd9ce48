/*
 * Runs once at startup whenever mirono.client.systemInfo exists. It initializes system info, then
 * installs and checks the license, and ends the JVM if the check fails. Otherwise it reports
 * license info to Redis when the report flag is set.
 */
package mirono.client.runner;

import mirono.client.manager.ClientLicenseManager;
import mirono.client.util.SystemInfoUtil;

import javax.annotation.Resource;

import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Component;

/**
 * @ClassName : StartRunner 启动方法
 * @Description : 初始化系统信息、进行安装授权校验
 */

@Component
@ConditionalOnProperty(prefix = "mirono.client",name = "systemInfo")
public class StartRunner implements ApplicationRunner {

    /**
     * This runner starts whenever mirono.client.systemInfo exists, even when its value is
     * false.
     */
    @Resource
    SystemInfoUtil systemInfoUtil;
    @Resource
    ClientLicenseManager clientLicenseManager;

    @Override
    public void run(ApplicationArguments args) {

        systemInfoUtil.initSystemInfo();
        // 授权校验
        Boolean flag = clientLicenseManager.installAndCheck();
        // The process exits with status 0 even though the check failed, and a null result from the
        // check would throw on unboxing.
        if (!flag) {
            // 中断服务运行
            System.exit(0);
        }
        // 开启上报功能
        if(systemInfoUtil.getReportFlag()){
            // 启动时上报信息
            clientLicenseManager.saveLicenseInfoToRedis();
        }
    }

    /**
     * Standalone entry point that only runs the license check, with no system info setup and no
     * reporting.
     */
    public static void main(String[] args) {
        ClientLicenseManager clientLicenseManager = new ClientLicenseManager();
        clientLicenseManager.installAndCheck();
    }
}
