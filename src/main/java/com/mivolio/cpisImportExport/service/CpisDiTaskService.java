/*
 * Declares the import-task service: paging, finishing or failing a task by id together with its
 * except workbook, selecting tasks to run or to close, and answering sync callbacks with a string
 * map of run flags.
 */
package com.mivolio.cpisImportExport.service;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.IService;
import com.mivolio.cpisImportExport.io.CpisDiTaskIo;
import com.mivolio.cpisImportExport.po.CpisDiTaskPo;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public interface CpisDiTaskService extends IService<CpisDiTaskPo> {

    /**
     * 列表查询
     *
     * @param cpisDiTaskIo 查询条件的接收
     * @return 查询结果，分页
     */
    Page<CpisDiTaskPo> listByPage(CpisDiTaskIo cpisDiTaskIo);

    void doAfterAllProcessed(String taskId, Class<?> clazz);

    void doFailProcessed(String taskId, Class<?> clazz);

    List<CpisDiTaskPo> getTask();

    List<CpisDiTaskPo> getFailingTask();

    Map<String, String> importSyncState(CpisDiTaskPo cpisDiTaskPo);

}
