/*
 * Row of cpis_business_log describing one business change to push, with its send progress, lock
 * and acknowledgement.
 */
package com.mivolio.push.po;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 业务变更日志（推送），与 CpisBusinessLogPo 同表 cpis_business_log，另有推送锁定、批次与回执列
 */
@Data
@ApiModel("业务变更日志推送")
@TableName(value = "cpis_business_log")
public class BusinessLogBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * ASSIGN_ID fills logId on insert while it is null.
     */
    @TableId(type = IdType.ASSIGN_ID)
    @ApiModelProperty("变更日志id")
    private String logId;

    @ApiModelProperty("变更业务类型--数据字典ChangeBusinessType")
    private String businessType;

    @ApiModelProperty("变更类型 add:新增 edit:更新 del:删除")
    private String changeType;

    @ApiModelProperty("业务id--修改时必填")
    private String businessId;

    @ApiModelProperty("业务信息，json")
    private String businessInfo;

    /**
     * sendStatus, sendTime and sendNum track delivery attempts; ackState and ackTime record the
     * receiver's acknowledgement separately.
     */
    @ApiModelProperty("发送状态,0：未发送,10：发送中,20：发送成功,30：发送失败")
    private Integer sendStatus;

    @ApiModelProperty("最近发送时间")
    private Date sendTime;

    @ApiModelProperty("发送次数")
    private Integer sendNum;

    @ApiModelProperty("公司代码")
    private String companyId;

    @ApiModelProperty("变更时间")
    private Date changeTime;

    /**
     * lockState marks a row as held, and lockTime records when that lock was taken.
     */
    @ApiModelProperty("锁定状态,0：未锁定,1：已锁定")
    private Integer lockState;

    @ApiModelProperty("锁定时间")
    private Date lockTime;

    /**
     * Groups the rows sent together under one batch id; the field name is used as it stands.
     */
    @ApiModelProperty("发送批次ID")
    private String batckId;

    @ApiModelProperty("回执状态,20：推送成功")
    private Integer ackState;

    @ApiModelProperty("回执时间")
    private Date ackTime;
}
