/*
 * Row of cpis_tran_message_rec recording one received message and its handling: processing state,
 * count and time, the broker's message id, and whether the sender has been notified.
 */
package com.mivolio.rabbitmq.po;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * The id is the sent message's id.
 */
@ApiModel(value = "通用消息接收")
@TableName("cpis_tran_message_rec")
@Data
public class CpisTranMessageRecPo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * ASSIGN_ID fills the id only when it is null on insert, so setting it to the sent message's
     * id keeps that value.
     */
    @TableId(type = IdType.ASSIGN_ID)
    @ApiModelProperty("主键")
    private String id;

    @ApiModelProperty("事务ID")
    private String txId;

    @ApiModelProperty("消息内容")
    private String messageContent;

    @ApiModelProperty("消息主题（MQ主题）使用quque")
    private String messageTopic;

    /**
     * processState, processNum and processTime follow each handling attempt.
     */
    @ApiModelProperty("处理状态,0：未处理,10：处理中,20：处理成功,30：处理失败")
    private Integer processState;

    @ApiModelProperty("处理次数")
    private Integer processNum;

    @ApiModelProperty("处理时间")
    private Date processTime;

    /**
     * The broker-side message id, distinct from id.
     */
    @ApiModelProperty("MQ消息ID")
    private String mqId;

    @ApiModelProperty("备注")
    private String remark;

    @ApiModelProperty("消息来源")
    private String source;

    @ApiModelProperty("目标业务")
    private String tgtObjBiz;

    @ApiModelProperty("通知发送端状态：0未通知，1已通知")
    private Integer notifySenderState;

    @ApiModelProperty("创建人id")
    private String createUserId;

    @ApiModelProperty("创建人")
    private String createUser;

    @ApiModelProperty("创建时间")
    private Date createTime;

    @ApiModelProperty("更新时间")
    private Date updateTime;
}
