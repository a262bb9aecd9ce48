/*
 * Checks that add saves a row for an outside interface call and returns it with a generated id.
 * Request and response params are cut to 2000 characters and the exception description to 512. A
 * second call shows that a blank request param and a null exception are stored as null, while a
 * short response is kept as it is. Each row is removed in a finally block.
 */
package com.mivolio.outsideInterfaceLog.service;

import com.mivolio.BaseContextTest;
import com.mivolio.outsideInterfaceLog.po.CpisOutsideInterfaceLogPo;

import java.util.Date;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** An outside interface call logged in cpis_outside_interface_log, texts cut to 2000 / 512. */
class CpisOutsideInterfaceLogServiceTest extends BaseContextTest {

    @Resource
    private CpisOutsideInterfaceLogService cpisOutsideInterfaceLogService;

    @Test
    void addSavesRowWithGeneratedIdAndCutTexts() {
        Date now = new Date();
        // Inputs longer than the limits: 2500 'q' should be stored as the first 2000, 2001 'r' as
        // 2000 characters, and 600 'e' as 512.
        CpisOutsideInterfaceLogPo po = cpisOutsideInterfaceLogService.add("queryWeather", "weather", "localhost:80", "/weather",
                now, "post", now, StringUtils.repeat('q', 2500), 10, StringUtils.repeat('r', 2001), StringUtils.repeat('e', 600));
        try {
            assertNotNull(po.getInterfaceLogId());
            CpisOutsideInterfaceLogPo row = cpisOutsideInterfaceLogService.getById(po.getInterfaceLogId());
            assertEquals("queryWeather", row.getInterfaceName());
            assertEquals(10, row.getCallState());
            assertEquals(StringUtils.repeat('q', 2000), row.getRequestParams());
            assertEquals(2000, row.getResponseParams().length());
            assertEquals(StringUtils.repeat('e', 512), row.getExceptionDesc());
        } finally {
            cpisOutsideInterfaceLogService.removeById(po.getInterfaceLogId());
        }
        // A request param of one space is expected back as null, not as a one-space string.
        CpisOutsideInterfaceLogPo blank = cpisOutsideInterfaceLogService.add("n", "p", "a", "u", now, "get", now, " ", 20, "short", null);
        try {
            CpisOutsideInterfaceLogPo row = cpisOutsideInterfaceLogService.getById(blank.getInterfaceLogId());
            assertNull(row.getRequestParams());
            assertEquals("short", row.getResponseParams());
            assertNull(row.getExceptionDesc());
        } finally {
            cpisOutsideInterfaceLogService.removeById(blank.getInterfaceLogId());
        }
    }
}
