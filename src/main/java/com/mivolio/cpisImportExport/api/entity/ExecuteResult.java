/*
 * Task execution result with three string flags for accepted, needs execution and execution state;
 * the public constructor rejects null for any of them.
 */
package com.mivolio.cpisImportExport.api.entity;

import cn.hutool.core.lang.Assert;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * 执行结果
 *
 */
@Data
public class ExecuteResult {
    /**
     * 任务是否接收
     */
    @ApiModelProperty(value = "任务是否接收")
    private String isAccess;
    /**
     * 是否需要执行
     */
    @ApiModelProperty(value = "是否需要执行")
    private String isExec;
    /**
     * 执行状态
     */
    @ApiModelProperty(value = "执行状态")
    private String execState;

    /**
     * Hutool Assert.notNull throws IllegalArgumentException with the given message at the first
     * null argument; the generated setters do no such check.
     */
    public ExecuteResult(String isAccess, String isExec, String execState) {
        Assert.notNull(isAccess, "任务是否已接收？");
        Assert.notNull(isExec, "任务是否需要执行？");
        Assert.notNull(execState, "请告知任务执行状态！");
        this.isAccess = isAccess;
        this.isExec = isExec;
        this.execState = execState;
    }

    private ExecuteResult() {
    }

}
