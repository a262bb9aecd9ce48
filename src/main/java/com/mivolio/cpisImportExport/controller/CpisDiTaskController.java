/*
 * REST endpoints under /cpisDiTaskService for data import tasks: a paged task list and an import
 * state sync. Each handler hands the request body to CpisDiTaskService and returns its result
 * inside a MyBatis-Plus R.
 */
package com.mivolio.cpisImportExport.controller;

import com.baomidou.mybatisplus.extension.api.R;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.mivolio.cpisImportExport.io.CpisDiTaskIo;
import com.mivolio.cpisImportExport.po.CpisDiTaskPo;
import com.mivolio.cpisImportExport.service.CpisDiTaskService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @description :<p>数据导入任务 </p>
 */
@Api(value = "数据导入任务", tags = "数据导入任务")
@RestController
@RequestMapping("/cpisDiTaskService")
public class CpisDiTaskController {
    private static final Logger log = LoggerFactory.getLogger(CpisDiTaskController.class);

    @Resource
    private CpisDiTaskService cpisDiTaskService;

    @ApiOperation(value = "数据导入任务列表", notes = "数据导入任务列表", httpMethod = "POST")
    @PostMapping(value = "/page")
    public R<Page<CpisDiTaskPo>> ackTranMessage(@RequestBody CpisDiTaskIo cpisDiTaskIo) {
        // The request body, with paging and filters together, goes to the service, which returns
        // the page.
        Page<CpisDiTaskPo> lists=cpisDiTaskService.listByPage(cpisDiTaskIo);
        return R.ok(lists);
    }


    @ApiOperation("物资导入状态同步")
    @PostMapping(value = "/importSyncState")
    public R importSyncState(@RequestBody @ApiParam(name = "查询参数", required = true) CpisDiTaskPo cpisDiTaskPo) {
        Map<String,String> result = cpisDiTaskService.importSyncState(cpisDiTaskPo);
        R<Map<String,String>> r = new R();
        r.ok();
        r.setData(result);
        // msg is fixed to the sync label whatever the map contains.
        r.setMsg("物资导入状态同步");
        return r;
    }
}
