/*
 * Row of table cpis_do_task holding one failed line of an import task, which writeExcel reads back
 * in line order to build the error workbook.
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
 * 导入异常数据，一行一条
 */
@ApiModel(value = "数据导入异常数据")
@TableName("cpis_do_task")
@Data
public class CpisDoTaskPo implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(value = "id", type = IdType.ASSIGN_ID)
    @ApiModelProperty("id")
    private String id;

    /**
     * Matches the id of the owning CpisDiTaskPo; writeExcel selects rows by this column.
     */
    @ApiModelProperty("导入任务id")
    private String taskId;

    /**
     * writeExcel sorts ascending on this and writes it just after the import columns.
     */
    @ApiModelProperty("行号")
    private Integer lineNo;

    /**
     * The failed row as JSON, keyed by the field names of the import class.
     */
    @ApiModelProperty("行数据(json)")
    private String lineData;

    /**
     * Written as the last column of the error workbook.
     */
    @ApiModelProperty("异常信息")
    private String exceptMsg;

    @JsonFormat(timezone = "GMT+8", pattern = "yyyy-MM-dd HH:mm:ss")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @ApiModelProperty("创建时间")
    private Date createTime;

}
