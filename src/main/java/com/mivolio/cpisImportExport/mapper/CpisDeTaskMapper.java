/*
 * MyBatis-Plus mapper supplying the generic insert, select, update and delete statements for
 * cpis_de_task rows.
 */
package com.mivolio.cpisImportExport.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.mivolio.cpisImportExport.po.CpisDeTaskPo;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface CpisDeTaskMapper extends BaseMapper<CpisDeTaskPo> {}
