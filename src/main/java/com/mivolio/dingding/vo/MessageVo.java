/*
 * Input for sending a DingTalk work notice: recipients, message type and content, plus title and
 * single-button fields.
 */
package com.mivolio.dingding.vo;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * 钉钉工作通知消息
 */
@Data
public class MessageVo {

    @ApiModelProperty("接收用户ID，逗号分隔")
    private String userIds;
    @ApiModelProperty("消息类型：text、action_card")
    private String type;
    @ApiModelProperty("消息内容")
    private String content;
    @ApiModelProperty("标题")
    private String title;
    @ApiModelProperty("按钮标题")
    private String singleTitle;
    @ApiModelProperty("按钮跳转地址")
    private String singleUrl;
}
