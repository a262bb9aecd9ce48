/*
 * Records one external-interface call in the log table, using the save method inherited from
 * MyBatis-Plus, which goes through the mapper. add copies its arguments onto a new row object,
 * trims the long text fields, inserts the row and returns it. It returns null when the insert
 * reports failure or anything throws.
 */
package com.mivolio.outsideInterfaceLog.service;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.mivolio.outsideInterfaceLog.mapper.CpisOutsideInterfaceLogMapper;
import com.mivolio.outsideInterfaceLog.po.CpisOutsideInterfaceLogPo;

import java.util.Date;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Slf4j
@Service
public class CpisOutsideInterfaceLogService extends ServiceImpl<CpisOutsideInterfaceLogMapper, CpisOutsideInterfaceLogPo> {

    public CpisOutsideInterfaceLogPo add(String interfaceName,
                                         String interfaceProvider,
                                         String interAddress,
                                         String interfaceUrl,
                                         Date requestTime,
                                         String requestMethod,
                                         Date responseTime,
                                         String requestParams,
                                         int callState,
                                         String responseParams,
                                         String exceptionDesc){
        try {
            CpisOutsideInterfaceLogPo po = new CpisOutsideInterfaceLogPo();
            po.setInterfaceName(interfaceName);
            po.setInterfaceProvider(interfaceProvider);
            po.setInterfaceAddress(interAddress);
            po.setInterfaceUrl(interfaceUrl);
            po.setRequestTime(requestTime);
            po.setRequestMethod(requestMethod);
            po.setResponseTime(responseTime);
            // Blank or null parameter text stays null instead of being stored. Longer text keeps
            // only its first 2000 characters, so 2500 characters are stored as 2000.
            if(StringUtils.isNotBlank(requestParams)){
                po.setRequestParams(requestParams.length() > 2000 ? requestParams.substring(0, 2000) : requestParams);
            }
            po.setCallState(callState);
            if(StringUtils.isNotBlank(responseParams)){
                po.setResponseParams(responseParams.length() > 2000 ? responseParams.substring(0, 2000) : responseParams);
            }
            // Exception text has a tighter 512-character cap than the 2000 used for request and
            // response parameters.
            if(StringUtils.isNotBlank(exceptionDesc)){
                po.setExceptionDesc(exceptionDesc.length() > 512 ? exceptionDesc.substring(0, 512) : exceptionDesc);
            }
            // On success, save has already put the generated interfaceLogId on po, so the returned
            // object carries the new ID.
            if(!save(po)){
                return null;
            }
            return po;
        }catch (Exception e){
            // Errors are logged by message only and then swallowed, so callers see nothing but a
            // null return.
            log.error(e.getMessage());
        }
        return null;
    }

}
