/*
 * Query input for listing import error rows; listByPage uses its page when present, else builds
 * one from current and size.
 */
package com.mivolio.cpisImportExport.io;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.mivolio.rabbitmq.io.CpisBaseIo;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

import lombok.Data;

/**
 * 导入异常数据
 */
@Data
public class CpisDoTaskIo extends CpisBaseIo implements Serializable {

    @ApiModelProperty("分页参数,只填写size和current即可")
    private Page page;

}
