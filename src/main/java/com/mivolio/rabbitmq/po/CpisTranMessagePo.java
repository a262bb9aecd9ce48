/*
 * Row of cpis_tran_message recording one outgoing message: its content and topic, source and
 * target business, send progress, confirmation state and timestamps, plus four non-column fields
 * used when sending.
 */
package com.mivolio.rabbitmq.po;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

import lombok.Data;

/**
 * The whole object is the payload of the message sent with SerializerMessageConverter, so it stays
 * Serializable.
 */
@ApiModel(value = "通用消息发送")
@TableName("cpis_tran_message")
@Data
public class CpisTranMessagePo implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized messages readable while the class's fields stay
     * compatible; a changed value makes readers built with the old one reject the payload.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Filled on insert when null; its value is then the sender id and the correlation id.
     */
    @TableId(type = IdType.ASSIGN_ID)
    @ApiModelProperty(value = "主键")
    private String id;

    @ApiModelProperty(value = "事务ID")
    private String txId;

    @ApiModelProperty(value = "消息内容")
    private String messageContent;

    @ApiModelProperty(value = "消息主题（MQ主题）使用quque")
    private String messageTopic;

    @ApiModelProperty(value = "消息类型,默认biz")
    private String messageType;

    @ApiModelProperty(value = "消息头,json:exchange,routingKey,queue")
    private String messageHeader;

    @ApiModelProperty(value = "消息来源")
    private String source;

    @ApiModelProperty(value = "源业务对象")
    private String srcBiz;

    @ApiModelProperty(value = "源业务ID")
    private String srcBizId;

    @ApiModelProperty(value = "目标对象")
    private String tgtObj;

    @ApiModelProperty(value = "目标业务")
    private String tgtObjBiz;

    /**
     * sendState, sendNum and sendTime follow the sending side; ackState and ackTime hold the
     * confirmation, which is tracked apart from sending.
     */
    @ApiModelProperty(value = "发送状态,0：未发送,10：发送中,20：发送成功,30：发送失败,50：退回")
    private Integer sendState;

    @ApiModelProperty(value = "发送次数")
    private Integer sendNum;

    @ApiModelProperty(value = "最近发送时间")
    private Date sendTime;

    @ApiModelProperty(value = "确认状态,0：待确认,20：确认成功,30：确认失败")
    private Integer ackState;

    @ApiModelProperty(value = "确认时间")
    private Date ackTime;

    @ApiModelProperty(value = "备注")
    private String remark;

    @ApiModelProperty(value = "创建时间")
    private Date createTime;

    @ApiModelProperty(value = "更新时间")
    private Date updateTime;

    /**
     * Routing of the send; not columns, kept in messageHeader by add().
     */
    @TableField(exist = false)
    @ApiModelProperty(value = "交换机")
    private String exchange;

    /**
     * Not a column, like exchange; it travels only with the object.
     */
    @TableField(exist = false)
    @ApiModelProperty(value = "路由key")
    private String routingKey;

    @TableField(exist = false)
    @ApiModelProperty(value = "队列")
    private String queue;

    /**
     * Not persisted, but serialized with the whole message, so every value put here must itself be
     * Serializable or serializing the message fails.
     */
    @TableField(exist = false)
    @ApiModelProperty(value = "消息变量")
    private Map<String, Object> vars;
}
