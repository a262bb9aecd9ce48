/*
 * Business operation log service on MyBatis-Plus ServiceImpl, which provides the generic CRUD
 * methods and the injected baseMapper.
 */
package com.mivolio.changeLog.service;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.mivolio.changeLog.mapper.CpisBusinessLogMapper;
import com.mivolio.changeLog.po.CpisBusinessLogPo;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 业务操作日志表 服务实现类
 * </p>
 *
 */
@Service
public class CpisBusinessLogService extends ServiceImpl<CpisBusinessLogMapper, CpisBusinessLogPo> {

    /**
     * Passes intervalSecond straight to the mapper query and returns that list unchanged.
     */
    public List<CpisBusinessLogPo> getSendList(int intervalSecond) {
        return baseMapper.getSendList(intervalSecond);
    }
}
