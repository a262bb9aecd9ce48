/*
 * Carries the key of one serial number rule, written in the same brace form used inside business
 * code rule strings.
 */
package com.mivolio.bizCode.processor.serialNumberRule;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.io.Serializable;

/**
 * 业务表单流水号规则
 */
@Data
@ApiModel(value = "业务表单流水号规则")
public class CpisBizFormSerialRulePo implements Serializable {
    private static final long serialVersionUID = 1L;

    @ApiModelProperty(value = "流水号规则key，如 {date:yyyyMM}")
    private String serialRuleKey;
}
