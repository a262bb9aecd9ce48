/*
 * Declares the service for the output side of import tasks; writeExcel builds a workbook for an
 * import task and returns a file id, which the import service stores as that task's except file
 * id.
 */
package com.mivolio.cpisImportExport.service;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.IService;
import com.mivolio.cpisImportExport.io.CpisDoTaskIo;
import com.mivolio.cpisImportExport.po.CpisDiTaskPo;
import com.mivolio.cpisImportExport.po.CpisDoTaskPo;

import org.springframework.stereotype.Component;

@Component
public interface CpisDoTaskService extends IService<CpisDoTaskPo> {

    /**
     * 列表查询
     *
     * @param cpisDoTaskIo 查询条件的接收
     * @return 查询结果，分页
     */
    Page<CpisDoTaskPo> listByPage(CpisDoTaskIo cpisDoTaskIo);

    String writeExcel(CpisDiTaskPo cpisDiTaskPo, Class<?> clazz);

}
