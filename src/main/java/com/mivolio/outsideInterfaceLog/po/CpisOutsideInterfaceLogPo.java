/*
 * Row model for one recorded call to an external interface, mapped to the log table with the
 * configured global table prefix kept. Lombok generates the accessors, and its setters return the
 * object itself so calls can be chained. The service fills a new instance field by field and then
 * inserts it. Both time fields are read from form input and written as JSON in year-month-day
 * hour:minute:second text, with JSON output shifted to GMT+8.
 */
package com.mivolio.outsideInterfaceLog.po;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import lombok.Data;
import lombok.experimental.Accessors;

import org.springframework.format.annotation.DateTimeFormat;

@ApiModel(value = "外部接口调用日志类")
@TableName(value = "cpis_outside_interface_log",keepGlobalPrefix = true)
@Data
@Accessors(chain = true)
public class CpisOutsideInterfaceLogPo {

    /**
     * When this is left null, MyBatis-Plus generates the ID on insert, so the service never sets
     * it.
     */
    @TableId(value = "interface_log_id",type = IdType.ASSIGN_ID)
    @ApiModelProperty("日志ID")
    private String interfaceLogId;

    @ApiModelProperty("接口名称")
    private String interfaceName;

    @ApiModelProperty("接口提供方")
    private String interfaceProvider;

    @ApiModelProperty("接口地址：ip与端口号")
    private String interfaceAddress;

    @ApiModelProperty("接口url")
    private String interfaceUrl;

    @JsonFormat(timezone = "GMT+8", pattern = "yyyy-MM-dd HH:mm:ss")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @ApiModelProperty("请求时间，按月分区")
    private Date requestTime;

    @ApiModelProperty("请求方式，get、post等")
    private String requestMethod;

    @JsonFormat(timezone = "GMT+8", pattern = "yyyy-MM-dd HH:mm:ss")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @ApiModelProperty("响应时间")
    private Date responseTime;

    @ApiModelProperty("请求参数")
    private String requestParams;

    /**
     * Per the annotation, 1 means in progress, 10 success and 20 failure; the service stores
     * whatever int it is given without checking it.
     */
    @ApiModelProperty("调用结果，1调用中，10调用成功，20调用失败")
    private Integer callState;

    @ApiModelProperty("响应参数")
    private String responseParams;

    @ApiModelProperty("异常描述，超过截取")
    private String exceptionDesc;
}
