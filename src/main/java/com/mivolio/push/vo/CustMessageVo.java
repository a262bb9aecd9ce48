/*
 * Carries a change event for one business record: the business type, the kind of change, the
 * change-log id, the business id, the serialized business data, the company code and when the
 * change happened.
 */
package com.mivolio.push.vo;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.Date;

@Data
public class CustMessageVo {

    @ApiModelProperty("业务类型")
    private String bizType;

    @ApiModelProperty("业务变更类型")
    private String changeType;

    @ApiModelProperty("变更日志id")
    private String logId;

    @ApiModelProperty("业务ID")
    private String businessId;

    @ApiModelProperty("业务数据")
    private String bizData;

    @ApiModelProperty("公司代码")
    private String companyId;

    /**
     * A java.util.Date holds both the date and the time of the change.
     */
    @ApiModelProperty("变更日期")
    private Date changeTime;

}
