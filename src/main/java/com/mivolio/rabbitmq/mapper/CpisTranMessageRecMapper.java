package com.mivolio.rabbitmq.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.mivolio.rabbitmq.po.CpisTranMessageRecPo;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 消息事务记录表 Mapper 接口
 * </p>
 */
@Mapper
public interface CpisTranMessageRecMapper extends BaseMapper<CpisTranMessageRecPo> {

	/**
	 * 更新接受方状态
	 * @param ids 主键集合
	 * */
	void updateSendStatesByIds(@Param("ids") List<String> ids);

	/**
	 * 获取严重处理失败的数据，用于执行回退
	 */
	List<CpisTranMessageRecPo> getHandleFailMessageList();


}
