/*
 * Row of table cpis_de_task recording one data export task: its processing state, the file it
 * produced and when it was created.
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
 * 导出任务
 */
@ApiModel(value = "数据导出任务")
@TableName("cpis_de_task")
@Data
public class CpisDeTaskPo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * ASSIGN_ID lets MyBatis-Plus fill the id on insert while it is still null.
     */
    @TableId(value = "id", type = IdType.ASSIGN_ID)
    @ApiModelProperty("任务id")
    private String id;

    @ApiModelProperty("任务状态 0:待处理(默认) 10：处理中 20：处理完成 30：处理失败")
    private Integer taskState;

    @ApiModelProperty("导出文件id")
    private String attachmentId;

    /**
     * The JSON form is written in GMT+8 with this pattern, and the same pattern binds incoming
     * request parameters.
     */
    @JsonFormat(timezone = "GMT+8", pattern = "yyyy-MM-dd HH:mm:ss")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @ApiModelProperty("创建时间")
    private Date createTime;

}
