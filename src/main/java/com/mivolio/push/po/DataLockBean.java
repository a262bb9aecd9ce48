/*
 * Row of cpis_data_lock naming one lock by its code, with its state and the time it was set.
 */
package com.mivolio.push.po;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import lombok.Data;

/**
 * 数据锁（表 cpis_data_lock）
 */
@Data
@ApiModel("数据锁")
@TableName(value = "cpis_data_lock")
public class DataLockBean {

    /**
     * IdType.INPUT means the caller must set dataLockCode before insert; nothing generates it.
     */
    @TableId(type = IdType.INPUT)
    @ApiModelProperty("数据锁编码")
    private String dataLockCode;

    @ApiModelProperty("锁定状态,0：未锁定,1：已锁定")
    private Integer lockState;

    @ApiModelProperty("锁定时间")
    private Date lockTime;
}
