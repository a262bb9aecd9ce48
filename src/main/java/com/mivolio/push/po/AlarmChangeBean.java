/*
 * Chainable data object carrying one alarm's handling record, with Swagger model docs and a fixed
 * second-precision date format for treatmentTime.
 */
package com.mivolio.push.po;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import lombok.Data;
import lombok.experimental.Accessors;

import org.springframework.format.annotation.DateTimeFormat;

@Data
@Accessors(chain = true)
@ApiModel("告警处理记录")
public class AlarmChangeBean {
    @ApiModelProperty("告警ID")
    private String alarmId;

    @ApiModelProperty("业务侧告警ID")
    private String bizAlarmId;

    @ApiModelProperty("处理状态(-1：无需处理，0:待处理，1：已处理)")
    private Integer treatmentState;

    @ApiModelProperty("处理人ID")
    private String treatmentUserId;

    @ApiModelProperty("处理人姓名")
    private String treatmentUserName;

    @ApiModelProperty("原因分析")
    private String causeAnalysis;

    @ApiModelProperty("处理措施")
    private String treatmentMeasures;

    @ApiModelProperty("处理结果备注说明")
    private String treatmentResults;

    /**
     * Form binding and JSON share one pattern, but only the JSON side pins the zone to GMT+8.
     */
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss" , timezone = "GMT+8")
    @ApiModelProperty("处理时间")
    private Date treatmentTime;

    /**
     * Defaults to true, so it reads true unless a caller explicitly sets it otherwise.
     */
    @ApiModelProperty("是否处理状态改变")
    private Boolean isUpdateState = true;

}
