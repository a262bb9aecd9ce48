/*
 * MyBatis-Plus mapper supplying the generic insert, select, update and delete statements for
 * cpis_di_task rows.
 */
package com.mivolio.cpisImportExport.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.mivolio.cpisImportExport.po.CpisDiTaskPo;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface CpisDiTaskMapper extends BaseMapper<CpisDiTaskPo> {}
