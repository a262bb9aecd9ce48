/*
 * MyBatis-Plus mapper that gives generic CRUD over AlarmTypeMapping rows through BaseMapper.
 */
package com.mivolio.push.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.mivolio.push.po.AlarmTypeMapping;

import org.mapstruct.Mapper;

@Mapper
public interface AlarmTypeMappingMapper extends BaseMapper<AlarmTypeMapping> {}
