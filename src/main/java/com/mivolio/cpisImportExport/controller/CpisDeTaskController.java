/*
 * REST endpoints under /cpisDeTaskService for data export tasks: a paged task list and an export
 * state sync. Each handler passes the request body to CpisDeTaskService and wraps the service
 * result in a MyBatis-Plus R response.
 */
package com.mivolio.cpisImportExport.controller;

import com.baomidou.mybatisplus.extension.api.R;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.mivolio.cpisImportExport.io.CpisDeTaskIo;
import com.mivolio.cpisImportExport.po.CpisDeTaskPo;
import com.mivolio.cpisImportExport.service.CpisDeTaskService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @description :<p>物资导出 </p>
 */
@Api(value = "数据导出任务", tags = "数据导出任务")
@RestController
@RequestMapping("/cpisDeTaskService")
public class CpisDeTaskController {
    private static final Logger log = LoggerFactory.getLogger(CpisDeTaskController.class);

    @Resource
    private CpisDeTaskService cpisDeTaskService;

    @ApiOperation(value = "数据导出任务列表", notes = "数据导出任务列表", httpMethod = "POST")
    @PostMapping(value = "/page")
    public R<Page<CpisDeTaskPo>> ackTranMessage(@RequestBody CpisDeTaskIo cpisDeTaskIo) {
        // The whole request body, with its paging and filter values, goes to the service, which
        // returns the page that R.ok then sets as successful response data.
        Page<CpisDeTaskPo> lists=cpisDeTaskService.listByPage(cpisDeTaskIo);
        return R.ok(lists);
    }
    /**
     *
     * @description :状态同步
     */
    @ApiOperation("物资导出状态同步")
    @PostMapping(value = "/exportSyncState")
    public R<CpisDeTaskPo> exportSyncState(@RequestBody @ApiParam(name = "查询参数", required = true) CpisDeTaskPo cpisDeTaskPo) {
        CpisDeTaskPo result = cpisDeTaskService.exportSyncState(cpisDeTaskPo);
        // The response is built by hand so its msg can be set to the sync label; data carries
        // whatever entity the service returns.
        R<CpisDeTaskPo> r = new R();
        r.ok();
        r.setData(result);
        r.setMsg("物资导出状态同步");
        return r;
    }
}
