package mirono.client.runner;

import mirono.client.util.SystemInfoUtil;

import javax.annotation.Resource;

import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

/**
 * @ClassName : SystemInfoRunner 启动方法
 * @Description : 读取系统信息
 */

@Component
@Order(1) // 先于StartRunner打印系统信息（授权校验失败会结束进程）
@ConditionalOnProperty(prefix = "mirono.client",name = "systemInfo",havingValue = "true")
public class SystemInfoRunner implements ApplicationRunner {

    /**
     * This runner starts only when mirono.client.systemInfo is true. StartRunner only needs
     * the property to exist.
     */
    @Resource
    SystemInfoUtil systemInfoUtil;

    @Override
    public void run(ApplicationArguments args)  {

        systemInfoUtil.printSystemInfo();

    }


}
