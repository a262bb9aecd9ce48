package com.mivolio.push.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.mivolio.push.po.BusinessLogBean;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

/**
 * 流程业务处理表
 *
 */
@Mapper
public interface BusinessLogMapper extends BaseMapper<BusinessLogBean> {

    /**
     * 获取待发送、未上传或已锁定的数据集合（仅限3天内变更的数据，按变更时间排序）
     */
    @Select("SELECT * FROM cpis_business_log WHERE (send_status = 0 OR send_status=30 OR lock_state=1) AND TIMESTAMPDIFF( SECOND, change_time, NOW()) <= 259200 ORDER BY change_time LIMIT 0,#{totalNum}")
    List<BusinessLogBean> findList(@Param("totalNum") Integer totalNum);

    /**
     * 锁定超过5分钟的数据解锁并修改为未上传状态
     */
    @Update("UPDATE cpis_business_log SET send_status=30,lock_state=0 WHERE lock_state = 1 AND TIMESTAMPDIFF( SECOND, lock_time, NOW()) > 300")
    void updateState();

    /**
     * 通过BatckId查询
     */
    @Select("SELECT * FROM cpis_business_log WHERE batck_id=#{batckId}")
    List<BusinessLogBean> getList(@Param("batckId") String batckId);
}
