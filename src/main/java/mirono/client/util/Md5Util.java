/*
 * Builds this machine's code as the uppercase MD5 hex of a hardware identity: the first non-empty
 * content of the listed id files, else every network interface MAC, sorted and comma-joined.
 */
package mirono.client.util;

import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.TreeSet;

import org.springframework.util.DigestUtils;

/**
 * @ClassName : Md5Util 机器码工具
 * @Description : 机器码 = 本机硬件标识的MD5
 */
public class Md5Util {

    /**
     * Tried in order; the first readable file with non-blank content wins.
     */
    private static final String[] HARDWARE_ID_FILES = {"/sys/class/dmi/id/product_uuid", "/etc/machine-id"};

    /**
     * 本机机器码：主板UUID（或系统机器ID），都读不到时取全部网卡MAC地址
     */
    public static String Md5() {
        String identity = null;
        for (String name : HARDWARE_ID_FILES) {
            try {
                Path path = Paths.get(name);
                if (Files.isReadable(path)) {
                    // trim removes surrounding whitespace such as a final newline; a blank file
                    // leaves identity empty and the loop moves on.
                    identity = new String(Files.readAllBytes(path), StandardCharsets.UTF_8).trim();
                    if (!identity.isEmpty()) {
                        break;
                    }
                }
            } catch (Exception ignored) {
                // 读取失败时换下一个来源
            }
        }
        if (identity == null || identity.isEmpty()) {
            // A sorted set drops duplicate MACs and fixes their order, so the order interfaces are
            // listed in does not change the code.
            TreeSet<String> macs = new TreeSet<>();
            try {
                for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                    byte[] mac = ni.getHardwareAddress();
                    if (mac != null && mac.length > 0) {
                        StringBuilder sb = new StringBuilder();
                        for (byte b : mac) {
                            // Two uppercase hex digits per byte, e.g. bytes 0x0A and 0x1B give
                            // 0A1B.
                            sb.append(String.format("%02X", b));
                        }
                        macs.add(sb.toString());
                    }
                }
            } catch (Exception ignored) {
                // 无法读取网卡时机器码只由已取到的信息计算
            }
            identity = String.join(",", macs);
        }
        // Uppercased 32-character hex digest of the UTF-8 identity.
        return DigestUtils.md5DigestAsHex(identity.getBytes(StandardCharsets.UTF_8)).toUpperCase();
    }
}
