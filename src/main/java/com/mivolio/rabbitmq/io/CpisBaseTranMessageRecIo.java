/*
 * Carries the fields of a transaction-message receive record, plus a page and two time ranges, so
 * one object can describe both a record and a filter over records. Both range arrays hold
 * LocalDateTime values that JSON and form binding each parse from the "yyyy-MM-dd HH:mm:ss"
 * pattern.
 */
package com.mivolio.rabbitmq.io;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Data;

import org.springframework.format.annotation.DateTimeFormat;

/**
 * Lombok generates getters, setters, equals, hashCode and toString; by default equals and hashCode
 * ignore fields inherited from CpisBaseIo.
 */
@Data
public class CpisBaseTranMessageRecIo extends CpisBaseIo implements Serializable{
	
	/**
	 * Keeping this fixed lets serialized instances still load after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
 
	 /**
	  * Raw MyBatis-Plus Page, kept apart from the record fields.
	  */
	 @ApiModelProperty("分页参数,只填写size和current即可")
	 private Page page;
	
	/**
	 * 主键
	 */
	@ApiModelProperty("主键")
	protected String id;
	
	/**
	 * 事务ID
	 */
	@ApiModelProperty("事务ID")
	protected String txId;
	
	/**
	 * 消息内容
	 */
	@ApiModelProperty("消息内容")
	protected String messageContent;
	
	/**
	 * 消息主题（MQ主题）使用quque
	 */
	@ApiModelProperty("消息主题（MQ主题）使用quque")
	protected String messageTopic;
	
	/**
	 * 处理状态,0：未处理,10：处理中,20：处理成功,30：处理失败
	 */
	@ApiModelProperty("处理状态,0：未处理,10：处理中,20：处理成功,30：处理失败")
	protected Integer processState;
	
	/**
	 * 处理次数
	 */
	@ApiModelProperty("处理次数")
	protected Integer processNum;
	
	/**
	 * MQ消息ID
	 */
	@ApiModelProperty("MQ消息ID")
	protected String mqId;
	
	/**
	 * 备注
	 */
	@ApiModelProperty("备注")
	protected String remark;
	
	/**
	 * 消息来源
	 */
	@ApiModelProperty("消息来源")
	protected String source;
	
	/**
	 * 目标业务
	 */
	@ApiModelProperty("目标业务")
	protected String tgtObjBiz;
	
	/**
	 * 通知发送端状态：0未通知，1已通知
	 */
	@ApiModelProperty("通知发送端状态：0未通知，1已通知")
	protected Integer notifySenderState;
	
    /**
     * 处理开始范围
     */
	@ApiModelProperty("处理开始范围")
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	@DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    protected LocalDateTime[] createTimeArea;
	
	/**
     * 处理开始范围
     */
	@ApiModelProperty("处理开始范围")
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	@DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    protected LocalDateTime[] processTimeArea;
}
