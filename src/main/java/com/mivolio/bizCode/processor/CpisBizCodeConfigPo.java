/*
 * Pairs a process definition key with the rule string its business codes are built from: literal
 * text plus brace-delimited parts whose options are separated by #.
 */
package com.mivolio.bizCode.processor;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.io.Serializable;

/**
 * 流程的业务编码配置
 */
@Data
@ApiModel(value = "业务编码配置")
public class CpisBizCodeConfigPo implements Serializable {
    private static final long serialVersionUID = 1L;

    @ApiModelProperty(value = "流程定义key")
    private String procDefKey;
    @ApiModelProperty(value = "编码规则，如 PO{date:yyyyMMdd}{sn:po#format:1#len:4#sup:0}")
    private String ruleStr;
}
