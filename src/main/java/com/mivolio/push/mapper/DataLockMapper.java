/*
 * Database task lock on cpis_data_lock: getDataLock sets lock_state=1 only when the row is
 * unlocked or has been locked longer than interval seconds, so a returned count of 1 means the
 * caller took the lock, and freeDataLock clears it afterward.
 */
package com.mivolio.push.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.mivolio.push.po.DataLockBean;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Update;

/**
 * An unknown data_lock_code matches no row, so getDataLock returns 0 rather than creating a lock
 * row.
 */
@Mapper
public interface DataLockMapper extends BaseMapper<DataLockBean> {

    /**
     * 获取任务锁（未锁定或锁定超过interval秒时加锁）
     *
     * @param dataLockCode 锁编码
     * @param interval 锁超时秒数
     * @return 更新行数
     */
    @Update("UPDATE cpis_data_lock SET lock_state=1,lock_time=NOW() WHERE data_lock_code=#{dataLockCode} AND (lock_state = 0 or TIMESTAMPDIFF( SECOND, lock_time, NOW()) > #{interval})")
    int getDataLock(@Param("dataLockCode") String dataLockCode, @Param("interval") int interval);

    /**
     * 释放任务锁
     *
     * @param dataLockCode 锁编码
     */
    @Update("UPDATE cpis_data_lock SET lock_state=0 WHERE data_lock_code=#{dataLockCode} AND lock_state = 1")
    void freeDataLock(@Param("dataLockCode") String dataLockCode);
}
