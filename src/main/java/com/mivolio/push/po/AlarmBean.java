/*
 * Holds one alarm record mapped to the cpis_alarm_log table as a plain data object. Lombok
 * generates getters, setters, equals, hashCode and toString, and its chained setters return the
 * bean, so calls like new AlarmBean().setAlarmId(id).setAlarmLevel(level) can be strung together.
 * Fields carry the alarm's source, target, content, handling outcome and last update, and Swagger
 * shows the ApiModelProperty labels in API docs.
 */
package com.mivolio.push.po;

import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

import org.springframework.format.annotation.DateTimeFormat;

/**
 * @Description: 告警记录表
 */
@Data
@Accessors(chain = true)
@ApiModel(value = "告警记录表")
@TableName("cpis_alarm_log")
public class AlarmBean {

    @ApiModelProperty(value = "告警ID")
    private String alarmId;

    @ApiModelProperty(value = "业务系统")
    private String systemCode;

    @ApiModelProperty(value = "业务来源")
    private String businessCode;

    @ApiModelProperty(value = "业务侧告警ID")
    private String bizAlarmId;

    @ApiModelProperty(value = "告警类型编码")
    private String alarmTypeCode;

    @ApiModelProperty(value = "告警子类型编码")
    private String alarmSubTypeCode;

    @ApiModelProperty(value = "告警对象类型")
    private String alarmObjectType;

    @ApiModelProperty(value = "告警对象ID")
    private String alarmObjectId;

    @ApiModelProperty(value = "告警对象名称")
    private String alarmObjectName;

    @ApiModelProperty(value = "告警内容")
    private String alarmContent;

    @ApiModelProperty(value = "告警等级")
    private String alarmLevel;

    /**
     * Jackson writes and parses this as yyyy-MM-dd HH:mm:ss text in the GMT+8 zone, while
     * DateTimeFormat lets Spring bind the same pattern from request parameters, so the two
     * patterns must stay identical for JSON and form input to agree.
     */
    @ApiModelProperty(value = "告警时间")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date alarmTime;

    @ApiModelProperty(value = "告警源类型")
    private String alarmSourceType;

    @ApiModelProperty(value = "告警源对象ID")
    private String alarmSourceId;

    @ApiModelProperty(value = "告警源对象名称")
    private String alarmSourceName;

    /**
     * A boxed Integer, so an unset state stays null instead of defaulting to 0 and absence remains
     * distinguishable from a real code.
     */
    @ApiModelProperty(value = "处理状态")
    private Integer treatmentState;

    @ApiModelProperty(value = "处理人ID")
    private String treatmentUserId;

    @ApiModelProperty(value = "处理人姓名")
    private String treatmentUserName;

    @ApiModelProperty(value = "原因分析")
    private String causeAnalysis;

    @ApiModelProperty(value = "处理措施")
    private String treatmentMeasures;

    @ApiModelProperty(value = "处理结果备注说明")
    private String treatmentResults;

    /**
     * Uses the same pattern and zone pair as alarmTime, so every date in this bean shares one text
     * format.
     */
    @ApiModelProperty(value = "处理时间")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date treatmentTime;

    @ApiModelProperty(value = "关联属性")
    private Integer linkAttr;

    @ApiModelProperty(value = "关联资源文件")
    private String linkResource;

    @ApiModelProperty(value = "关联操作")
    private String linkOperation;

    @ApiModelProperty(value = "告警附加信息")
    private String appendInfo;

    /**
     * Carries the associated AlarmUserBean entries as a nested list, where null and an empty list
     * are distinct values.
     */
    @ApiModelProperty(value = "告警关联用户")
    private List<AlarmUserBean> alarmUserBeanList;

    @ApiModelProperty(value = "公司id")
    private String companyId;

    @ApiModelProperty(value = "修改人ID")
    private String updateUserId;

    @ApiModelProperty(value = "修改人")
    private String updateUserName;

    /**
     * Lombok's equals and hashCode include this field, so two beans that differ only in update
     * time compare unequal.
     */
    @ApiModelProperty(value = "修改时间")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date updateTime;

}
