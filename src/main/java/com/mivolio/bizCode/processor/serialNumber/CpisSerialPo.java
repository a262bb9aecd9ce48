/*
 * Holds one serial number value with its period: cycleState 1 marks a periodic number and endTime
 * ends that period; the fixed serialVersionUID keeps serialized copies readable while the fields
 * stay unchanged.
 */
package com.mivolio.bizCode.processor.serialNumber;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * 流水号值：扩展服务给出的一个可用流水号，处理器把它放在 redis 列表和值里
 */
@Data
@ApiModel(value = "流水号")
public class CpisSerialPo implements Serializable {
    private static final long serialVersionUID = 1L;

    @ApiModelProperty(value = "当前流水号值")
    private Long curValue;
    @ApiModelProperty(value = "是否周期流水号 1：是")
    private Integer cycleState;
    @ApiModelProperty(value = "周期结束时间")
    private Date endTime;
}
