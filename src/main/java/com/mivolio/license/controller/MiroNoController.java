/*
 * REST endpoints under /license that report the license expiry from the client license manager.
 * getDate returns the raw not-after date, or a failure when no license content is available.
 * getLicenseMsg builds a map with the formatted expiry time and an isExpire flag. It adds a
 * reminder naming this application when the license is expired, close to expiry or unreadable. The
 * reminder window comes from mirono.client.remindDays and defaults to 7 days.
 */
package com.mivolio.license.controller;

import com.baomidou.mybatisplus.extension.api.R;

import mirono.client.manager.ClientLicenseManager;

import de.schlichtherle.license.LicenseContent;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(value = "授权信息", tags = "授权日期")
@RestController
@RequestMapping("/license")
public class MiroNoController {

    private static final Logger log = LoggerFactory.getLogger(MiroNoController.class);

    @Resource
    ClientLicenseManager clientLicenseManager;

    @Value("${mirono.client.remindDays:7}")
    private long remindDays;

    @Value("${spring.application.name}")
    private String serverName;

    @ApiOperation(value = "获取到期时间", notes = "获取到期时间", httpMethod = "GET")
    @GetMapping("/getDate")
    public R<Date> getDate() {
        LicenseContent licenseContent = clientLicenseManager.getLicenseContent();
        if (licenseContent != null) {
            Date notAfter = licenseContent.getNotAfter();
            return R.ok(notAfter);
        }
        return R.failed("获取授权信息失败");
    }

    @ApiOperation(value = "获取授权到期时间信息提示语", notes = "获取授权到期时间信息提示语", httpMethod = "GET")
    @GetMapping("/getLicenseMsg")
    public R<?> getLicenseMsg() {
        Map<String,String> returnMap = new HashMap<>();
        LicenseContent licenseContent = clientLicenseManager.getLicenseContent();
        if (licenseContent != null) {
            Date notAfter = licenseContent.getNotAfter();
            // A new formatter is made per call and uses the server's default time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            returnMap.put("expireTime",sdf.format(notAfter));
            long nowTime = System.currentTimeMillis();
            long endTime =notAfter.getTime();

            // Only a time strictly past the not-after instant counts as expired; the exact instant
            // is still valid.
            if(nowTime > endTime){
                returnMap.put("isExpire","true");
                returnMap.put("msg",serverName + "服务授权已到期，请尽快联系服务商！");
                return R.ok(returnMap);
            }

            // Whole days left, truncated: 3 days and 20 hours left gives 3.
            long midTime = (endTime - nowTime) / 1000 / 60 / 60 / 24;

            // Outside the reminder window the map carries no msg entry.
            if(midTime > remindDays){
                returnMap.put("isExpire","false");
                return R.ok(returnMap);
            }

            // Hours left over after the whole days: 92 hours left gives 92 % 24 = 20, so the
            // message reads 3天20时.
            long hh = (endTime - nowTime) / 1000 / 60 / 60 % 24;

            int day  = (int)(midTime);
            returnMap.put("isExpire","false");
            returnMap.put("msg",serverName + "服务授权还有" + day + "天" + hh +"时到期，请尽快联系服务商！");
            return R.ok(returnMap);
        }
        // Missing license content is reported as expired with a lookup-failure message, but still
        // inside a successful response.
        returnMap.put("isExpire","true");
        returnMap.put("msg",serverName + "服务授权日期获取异常");
        return R.ok(returnMap);
    }
}
