package com.mivolio.rabbitmq.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.mivolio.rabbitmq.po.CpisTranMessagePo;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 消息事务记录表 Mapper 接口
 * </p>
 */
@Mapper
public interface CpisTranMessageMapper extends BaseMapper<CpisTranMessagePo> {

	/**
	 * 获取处理失败的消息
	 * @param bizKeyList
	 * @param addSendTimeMin 在发送时间后再加多少分钟
	 * @param addAckTimeMin  在处理时间后再加多少分钟
	 */
	List<CpisTranMessagePo> getFailTranMessageList(@Param("bizKeyList") List<String> bizKeyList,
			@Param("addSendTimeMin") Integer addSendTimeMin, @Param("addAckTimeMin") Integer addAckTimeMin);
}
