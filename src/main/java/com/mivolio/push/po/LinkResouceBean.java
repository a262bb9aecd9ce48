package com.mivolio.push.po;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 关联资源信息 实体类
 */
@ApiModel("关联资源信息")
@Data
@Accessors(chain = true)
public class LinkResouceBean {

    /**
     * 关联地址类型
     */
    @ApiModelProperty("关联地址类型")
    private String attachmentSrc;

    /**
     * 关联资源ID
     */
    @ApiModelProperty("关联资源ID")
    private String attachmentId;
    /**
     * 关联资源名称
     */
    @ApiModelProperty("关联资源名称")
    private String attachmentName;
    /**
     * 关联资源类型
     */
    @ApiModelProperty("关联资源类型")
    private Integer attachmentType;
    /**
     * 关联资源地址
     */
    @ApiModelProperty("关联资源地址")
    private String attachmentUrl;
}
