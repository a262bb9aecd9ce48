/*
 * MyBatis-Plus mapper that gives the log service its generic insert and query operations on the
 * log table.
 */
package com.mivolio.outsideInterfaceLog.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.mivolio.outsideInterfaceLog.po.CpisOutsideInterfaceLogPo;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface CpisOutsideInterfaceLogMapper extends BaseMapper<CpisOutsideInterfaceLogPo> {}
