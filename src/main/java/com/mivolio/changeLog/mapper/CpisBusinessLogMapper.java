/*
 * Mapper for cpis_business_log, adding to the inherited CRUD methods one query that picks the
 * entries due for sending.
 */
package com.mivolio.changeLog.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.mivolio.changeLog.po.CpisBusinessLogPo;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
* <p>业务变更日志  Mapper 接口</p>
*
*/
@Mapper
public interface CpisBusinessLogMapper  extends BaseMapper<CpisBusinessLogPo> {
    /**
     * Selects rows with status 0, plus rows with status 30 whose last send_time is strictly more
     * than intervalSecond seconds old; with 60, a row last sent 90 seconds ago is returned, and
     * one sent 60 or 30 seconds ago is not.
     */
    @Select("SELECT * FROM cpis_business_log WHERE send_status = 0 OR (send_status = 30 AND  TIMESTAMPDIFF( SECOND, send_time, NOW()) > #{intervalSecond})")
    List<CpisBusinessLogPo> getSendList(@Param("intervalSecond")int intervalSecond);
}
