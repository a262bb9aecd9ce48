/*
 * Checks the host facts the licence check compares. The machine code is a 32-character upper-case
 * hex string that is the same on every call. After initSystemInfo, the address set excludes the
 * IPv4 and IPv6 loopback addresses, and the service name equals spring.application.name.
 */
package mirono.client.util;

import com.mivolio.BaseContextTest;

import java.util.Set;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Value;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The facts the licence check compares: machine code, addresses, service name.
 */
class SystemInfoUtilTest extends BaseContextTest {

    @Resource
    SystemInfoUtil systemInfoUtil;

    @Value("${spring.application.name}")
    String serverName;

    @Test
    void machineCodeIsAStableMd5() {
        String code = Md5Util.Md5();
        // 32 hex digits is the length of an MD5 digest written in hex.
        assertTrue(code.matches("[0-9A-F]{32}"), code);
        assertEquals(code, Md5Util.Md5());
    }

    @Test
    void systemInfoComesFromThisHostAndTheSettings() {
        // Fills the values read below, so it must run before them.
        systemInfoUtil.initSystemInfo();
        Set<String> addresses = systemInfoUtil.getIpAddress();
        assertFalse(addresses.contains("127.0.0.1"));
        assertFalse(addresses.contains("0:0:0:0:0:0:0:1"));
        assertEquals(serverName, systemInfoUtil.getMicroServiceName());
    }
}
