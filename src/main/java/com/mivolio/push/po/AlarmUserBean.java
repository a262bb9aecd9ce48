package com.mivolio.push.po;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 告警关联用户 实体类
 */
@ApiModel("告警关联用户")
@Data
@Accessors(chain = true)
public class AlarmUserBean {

    /**
     * 用户ID
     */
    @ApiModelProperty("用户ID")
    private String userId;

    /**
     * 用户名称
     */
    @ApiModelProperty("用户名称")
    private String userName;
}
