/*
 * Filter body for the outgoing-message page query, adding source, business, target, state and
 * time-range criteria to the paging fields inherited from CpisBaseIo.
 */
package com.mivolio.rabbitmq.io;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Data;

import org.springframework.format.annotation.DateTimeFormat;

/**
 * <p>
 * 通用消息发送
 */
@Data
public class CpisBaseTranMessageIo extends CpisBaseIo implements Serializable{

    private static final long serialVersionUID = 1L;

    @ApiModelProperty(value = "消息来源")
    private String source;

    @ApiModelProperty(value = "源业务对象")
    private String srcBiz;

    @ApiModelProperty(value = "源业务ID")
    private String srcBizId;

    @ApiModelProperty(value = "目标对象")
    private String tgtObj;

    @ApiModelProperty(value = "目标业务")
    private String tgtObjBiz;

    @ApiModelProperty(value = "发送状态,0：未发送,10：发送中,20：发送成功,30：发送失败")
    private Integer sendState;

    @ApiModelProperty(value = "确认状态,0：待确认,20：确认成功,30：确认失败")
    private Integer ackState;

    /**
     * Each element is read and written as yyyy-MM-dd HH:mm:ss text, in JSON bodies through
     * JsonFormat and in form or query binding through DateTimeFormat.
     */
    @ApiModelProperty(value = "发送时间范围")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    protected LocalDateTime[] sendTimeArea;

    @ApiModelProperty(value = "创建时间范围")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    protected LocalDateTime[] createTimeArea;

    /**
     * The raw Page type accepts any record type, and this field is separate from the inherited
     * current and size, so a request body may set either or both.
     */
    @ApiModelProperty(value = "分页参数,只填写size和current即可")
    private Page page;
}
