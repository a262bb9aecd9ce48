/*
 * Gives callers named row-level locks through DataLockMapper. BusinessLogService takes the lock
 * with getDataLock and releases it with freeDataLock, and it treats a zero result from getDataLock
 * as not acquired.
 */
package com.mivolio.push.service;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.mivolio.push.mapper.DataLockMapper;
import com.mivolio.push.po.DataLockBean;

import org.springframework.stereotype.Service;

@Service
public class DataLockService extends ServiceImpl<DataLockMapper, DataLockBean> {
    /**
     * 根据数据锁编码获取表锁
     * @param dataLockCode 表锁编码
     * @param interval 锁过期时间
     */
    public int getDataLock(String dataLockCode, int interval) {
        // The returned count comes straight from the mapper.
        return baseMapper.getDataLock(dataLockCode,interval);
    }

    /**
     * 根据数据锁编码释放表锁
     * @param dataLockCode 表锁编码
     */
    public void freeDataLock(String dataLockCode) {
        baseMapper.freeDataLock(dataLockCode);
    }
}
