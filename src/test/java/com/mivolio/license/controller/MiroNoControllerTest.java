/*
 * Calls the licence controller bean directly while no licence is installed and checks both
 * endpoints. getDate gives a failed R with no data. getLicenseMsg gives a successful R whose data
 * map marks the licence expired, carries a message built from spring.application.name, and holds
 * no expireTime key.
 */
package com.mivolio.license.controller;

import com.baomidou.mybatisplus.extension.api.R;
import com.mivolio.BaseContextTest;

import java.util.Date;
import java.util.Map;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Value;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Licence dates without a licence (behind the gate: the controller bean called directly).
 */
class MiroNoControllerTest extends BaseContextTest {

    @Resource
    MiroNoController miroNoController;

    @Value("${spring.application.name}")
    String serverName;

    @Test
    void getDateFailsWithoutLicence() {
        R<Date> r = miroNoController.getDate();
        assertFalse(r.ok());
        assertEquals("获取授权信息失败", r.getMsg());
        assertNull(r.getData());
    }

    @Test
    void getLicenseMsgReportsExpiredWithServiceName() {
        R<?> r = miroNoController.getLicenseMsg();
        assertTrue(r.ok());
        Map<?, ?> data = (Map<?, ?>) r.getData();
        // isExpire is compared as the string "true", not as a Boolean.
        assertEquals("true", data.get("isExpire"));
        assertEquals(serverName + "服务授权日期获取异常", data.get("msg"));
        assertFalse(data.containsKey("expireTime"));
    }
}
