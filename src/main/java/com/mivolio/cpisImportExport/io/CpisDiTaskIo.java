/*
 * Holds the parameters and progress of an import task, used both as a record and as a query
 * filter. Lombok @Data generates accessors, equals, hashCode and toString over these fields.
 * Counts and states are carried as strings; the two time ranges and the paging object serve list
 * queries.
 */
package com.mivolio.cpisImportExport.io;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.mivolio.rabbitmq.io.CpisBaseIo;
import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Data;

import org.springframework.format.annotation.DateTimeFormat;

/**
 * 导入任务
 */
@Data
public class CpisDiTaskIo extends CpisBaseIo implements Serializable {

    @ApiModelProperty("任务id")
    protected String id;

    @ApiModelProperty("任务名称(限定词+数据名称)")
    protected String taskName;

    @ApiModelProperty("业务数据编码")
    protected String dataCode;

    @ApiModelProperty("任务执行时间")
    protected String execTime;

    @ApiModelProperty("任务文件id")
    protected String attachmentId;

    /**
     * The state codes are stored as text, so comparisons must use the strings "0", "10", "20" and
     * "30".
     */
    @ApiModelProperty("任务状态 0:待处理(默认) 10：处理中 20：处理完成 30：处理失败")
    protected String taskState;

    @ApiModelProperty("任务执行次数：超过该次数任务不再执行调度。任务状态更新为处理失败。")
    protected String execNum;

    /**
     * Like lineNo and exceptNum, this holds text, so callers must parse it before doing
     * arithmetic.
     */
    @ApiModelProperty("总记录数")
    protected String totalNum;

    @ApiModelProperty("当前行号")
    protected String lineNo;

    @ApiModelProperty("异常数")
    protected String exceptNum;

    @ApiModelProperty("异常文件id")
    protected String exceptFileId;

    @ApiModelProperty("最低执行时间间隔(秒)")
    protected String minTime;

    @ApiModelProperty("任务执行情况更新时间")
    protected String exexUpdateTime;

    @ApiModelProperty("公司代码")
    protected String companyId;

    @ApiModelProperty("创建人")
    protected String createUser;

    @ApiModelProperty("创建人")
    protected String createUserName;

    @ApiModelProperty("更新人")
    protected String updateUser;

    @ApiModelProperty("更新人")
    protected String updateUserName;

    /**
     * Both JSON and request-parameter binding use the same pattern for each element, so the two
     * input paths accept identical text.
     */
    @ApiModelProperty("发送时间范围")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    protected LocalDateTime[] sendTimeArea;

    @ApiModelProperty("创建时间范围")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    protected LocalDateTime[] createTimeArea;

    /**
     * Unlike the other fields this one is private, but Lombok still generates its getter and
     * setter.
     */
    @ApiModelProperty("分页参数,只填写size和current即可")
    private Page page;

}
