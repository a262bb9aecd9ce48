/*
 * REST endpoint under /cpisDoTaskService that lists data import exception records page by page. It
 * takes the paging and filter body from the client and returns the CpisDoTaskService page inside a
 * MyBatis-Plus R.
 */
package com.mivolio.cpisImportExport.controller;

import com.baomidou.mybatisplus.extension.api.R;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.mivolio.cpisImportExport.io.CpisDoTaskIo;
import com.mivolio.cpisImportExport.po.CpisDoTaskPo;
import com.mivolio.cpisImportExport.service.CpisDoTaskService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @description :<p>数据导入异常数据 </p>
 */
@Api(value = "数据导入异常数据", tags = "数据导入异常数据")
@RestController
@RequestMapping("/cpisDoTaskService")
public class CpisDoTaskController {

    private static final Logger log = LoggerFactory.getLogger(CpisDoTaskController.class);

    @Resource
    private CpisDoTaskService cpisDoTaskService;

    @ApiOperation(value = "数据导入异常数据列表", notes = "数据导入异常数据列表", httpMethod = "POST")
    @PostMapping(value = "/page")
    public R<Page<CpisDoTaskPo>> ackTranMessage(@RequestBody CpisDoTaskIo cpisDoTaskIo) {
        // The request body is passed whole to the service; R.ok marks the response successful and
        // sets the page as its data.
        Page<CpisDoTaskPo> lists=cpisDoTaskService.listByPage(cpisDoTaskIo);
        return R.ok(lists);
    }

}
