/*
 * Declares the export-task service: paging of export task rows, four ways to write an export
 * workbook for a task and record the outcome on its row, and pushing a task's state to the extend
 * service. The implementation names the file after the task id and writes state and attachment id
 * back to that row.
 */
package com.mivolio.cpisImportExport.service;

import com.alibaba.excel.write.handler.WriteHandler;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.IService;
import com.mivolio.cpisImportExport.io.CpisDeTaskIo;
import com.mivolio.cpisImportExport.po.CpisDeTaskPo;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public interface CpisDeTaskService extends IService<CpisDeTaskPo> {

    /**
     * 列表查询
     *
     * @param cpisDeTaskIo 查询条件的接收
     * @return 查询结果，分页
     */
    Page<CpisDeTaskPo> listByPage(CpisDeTaskIo cpisDeTaskIo);

    /**
     * clazz fixes the header and column order, while exportVos holds the row objects whose
     * properties fill those columns.
     */
    void writeExcel(CpisDeTaskPo cpisDeTaskPo, String sheetName, List exportVos, Class<?> clazz);

    void writeDynamicExcel(CpisDeTaskPo cpisDeTaskPo, String sheetName, List<List<String>> head, List<List<Object>> dataList);

    void writeExcelByClass(CpisDeTaskPo cpisDeTaskPo, String sheetName, List exportVos, Class<?> clazz);

    void writeExcelByDynamic(CpisDeTaskPo cpisDeTaskPo, String sheetName, List exportVos, Class<?> clazz, WriteHandler writeHandler);

    void updateExtend(CpisDeTaskPo cpisDeTaskPo);

    CpisDeTaskPo exportSyncState(CpisDeTaskPo cpisDeTaskPo);

}
