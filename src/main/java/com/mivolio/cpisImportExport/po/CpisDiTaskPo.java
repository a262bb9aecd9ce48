/*
 * Row of table cpis_di_task recording one data import task: what is imported, its state, how often
 * it ran, its row count, its error file and its timing.
 */
package com.mivolio.cpisImportExport.po;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

import org.springframework.format.annotation.DateTimeFormat;

/**
 * 导入任务
 */
@ApiModel(value = "数据导入任务")
@TableName("cpis_di_task")
@Data
public class CpisDiTaskPo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * writeExcel selects the error rows whose task_id equals this id and names its temporary error
     * file after it.
     */
    @TableId(value = "id", type = IdType.ASSIGN_ID)
    @ApiModelProperty("任务id")
    private String id;

    @ApiModelProperty("任务名称(限定词+数据名称)")
    private String taskName;

    @ApiModelProperty("业务数据编码")
    private String dataCode;

    @ApiModelProperty("任务状态 0:待处理(默认) 10：处理中 20：处理完成 30：处理失败")
    private Integer taskState;

    @ApiModelProperty("任务执行次数：超过该次数任务不再执行调度。任务状态更新为处理失败。")
    private Integer execNum;

    @ApiModelProperty("总记录数")
    private Integer totalNum;

    /**
     * Id of the uploaded error workbook; writeExcel returns such an id, or null when the upload
     * gives none.
     */
    @ApiModelProperty("异常文件id")
    private String exceptFileId;

    @ApiModelProperty("最低执行时间间隔(秒)")
    private Integer minTime;

    /**
     * Uses the same GMT+8 JSON pattern and request binding as createTime.
     */
    @JsonFormat(timezone = "GMT+8", pattern = "yyyy-MM-dd HH:mm:ss")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @ApiModelProperty("任务执行情况更新时间")
    private Date execUpdateTime;

    @JsonFormat(timezone = "GMT+8", pattern = "yyyy-MM-dd HH:mm:ss")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @ApiModelProperty("创建时间")
    private Date createTime;

}
