package com.mivolio.push.po;

import io.swagger.annotations.ApiModel;

/**
 * 告警关联用户 实体类
 */
@ApiModel("告警关联用户")
public class AlarmUserBean {
}
