/*
 * Carries a message id, a microservice name and the business objects as a single string; it is
 * Serializable so it can be sent as a serialized message body.
 */
package com.mivolio.push.vo;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.io.Serializable;

@Data
public class PubMessageVo implements Serializable {

    @ApiModelProperty("消息ID")
    private String msgId;
    @ApiModelProperty("微服务名")
    private String service;
    @ApiModelProperty("业务数组对象")
    private String bizInfos;
}
