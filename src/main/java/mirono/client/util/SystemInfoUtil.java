/*
 * Collects the host's IP addresses that are not loopback, link-local or multicast, the service
 * name and port from Spring properties, and the report flag. Addresses are scanned lazily on the
 * first getIpAddress call and then kept; printSystemInfo writes them with the machine code from
 * Md5Util to standard output.
 */
package mirono.client.util;

import mirono.client.pojo.ClientProperties;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * @ClassName : SystemInfoUtil 系统信息
 * @Description : 本机IP地址、微服务名、端口、上报开关；授权校验比对的信息
 */
@Component
public class SystemInfoUtil {

    private static final Logger log = LoggerFactory.getLogger(SystemInfoUtil.class);

    @Resource
    private ClientProperties clientProperties;

    /**
     * Empty when spring.application.name is unset; the port defaults to 8080 and is kept as text.
     */
    @Value("${spring.application.name:}")
    private String microServiceName;

    @Value("${server.port:8080}")
    private String microServicePort;

    private Set<String> ipAddress;

    /**
     * 初始化系统信息（本机IP地址）
     */
    public void initSystemInfo() {
        // Sorted and without duplicates, so the set prints in a stable order.
        Set<String> set = new TreeSet<>();
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && !address.isLinkLocalAddress() && !address.isMulticastAddress()) {
                        // Cuts an IPv6 zone suffix, e.g. 2001:db8::1%2 becomes 2001:db8::1.
                        set.add(address.getHostAddress().split("%")[0]);
                    }
                }
            }
        } catch (Exception e) {
            // Addresses gathered before the failure are still kept.
            log.error("获取本机IP地址失败!" + e.getMessage());
        }
        // Stored even when empty, so later getIpAddress calls do not rescan.
        ipAddress = set;
    }

    /**
     * 打印系统信息：授权申请时提供给服务商
     */
    public void printSystemInfo() {
        System.out.println("========== 系统信息 ==========");
        System.out.println("IP地址: " + getIpAddress());
        System.out.println("微服务名: " + getMicroServiceName());
        System.out.println("端口: " + getMicroServicePort());
        System.out.println("机器码: " + Md5Util.Md5());
        System.out.println("==============================");
    }

    public Set<String> getIpAddress() {
        if (ipAddress == null) {
            initSystemInfo();
        }
        return ipAddress;
    }

    public String getMicroServiceName() {
        return microServiceName;
    }

    public String getMicroServicePort() {
        return microServicePort;
    }

    public Boolean getReportFlag() {
        // A null flag reads as false.
        return Boolean.TRUE.equals(clientProperties.getReportFlag());
    }
}
