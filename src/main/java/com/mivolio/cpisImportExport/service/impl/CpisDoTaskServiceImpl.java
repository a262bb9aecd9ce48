/*
 * Serves the stored failed import rows: a newest-first paged list, and an error workbook for one
 * import task. writeExcel loads the task's rows in line order, rebuilds each row's values from its
 * JSON through the helpers of CpisDeTaskServiceImpl, appends line number and message, writes an
 * .xlsx into the temp directory, uploads it through the extension service and deletes the local
 * file. Any exception is logged and yields null.
 */
package com.mivolio.cpisImportExport.service.impl;

import com.alibaba.excel.EasyExcel;
import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.mivolio.config.ResponseHolder;
import com.mivolio.cpisImportExport.io.CpisDoTaskIo;
import com.mivolio.cpisImportExport.mapper.CpisDoTaskMapper;
import com.mivolio.cpisImportExport.po.CpisDiTaskPo;
import com.mivolio.cpisImportExport.po.CpisDoTaskPo;
import com.mivolio.cpisImportExport.service.CpisDoTaskService;
import com.mivolio.fegin.FeginExtendService;
import com.lc.ibps.base.core.util.string.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.io.FileUtils;
import org.springframework.stereotype.Service;

@Service
public class CpisDoTaskServiceImpl extends ServiceImpl<CpisDoTaskMapper, CpisDoTaskPo> implements CpisDoTaskService {

    /**
     * Remote extension service that receives the error workbook upload.
     */
    @Resource
    FeginExtendService feginExtendService;

    /**
     * Called here only for getMultipartFile; head and dataList are static and are called on the
     * class.
     */
    @Resource
    CpisDeTaskServiceImpl cpisDeTaskServiceImpl;

    /**
     * 列表查询
     *
     * @param cpisDoTaskIo 查询条件的接收
     * @return 查询结果，分页
     */
    @Override
    public Page<CpisDoTaskPo> listByPage(CpisDoTaskIo cpisDoTaskIo) {
        // A page object sent by the caller wins; without one, current and size from the base io
        // build it, e.g. current 2 with size 10 gives rows 11 to 20.
        Page page = cpisDoTaskIo.getPage() != null ? cpisDoTaskIo.getPage() : new Page(cpisDoTaskIo.getCurrent(), cpisDoTaskIo.getSize());
        QueryWrapper<CpisDoTaskPo> queryWrapper = new QueryWrapper<>();
        queryWrapper.orderByDesc("create_time");
        return page(page, queryWrapper);
    }

    /**
     * 异常数据导出: 表头取自导入类, 后接行号、异常信息; 无异常数据时只有表头; 上传后返回文件id, 上传失败返回 null
     *
     * @param cpisDiTaskPo
     * @param clazz
     * @return
     */
    @Override
    public String writeExcel(CpisDiTaskPo cpisDiTaskPo, Class<?> clazz) {
        QueryWrapper<CpisDoTaskPo> queryWrapper = new QueryWrapper<>();
        // Only rows of this import task, in ascending line order, so the sheet lists failures as
        // they appeared in the imported file.
        queryWrapper.eq("task_id", cpisDiTaskPo.getId());
        queryWrapper.orderByAsc("line_no");
        List<CpisDoTaskPo> doTaskPos = list(queryWrapper);
        String exceptFileId = null;
        try {
            // The returned list must accept add, since the two extra header columns are appended
            // after the import class's columns; a failure here lands in the catch and returns
            // null.
            List<List<String>> head = CpisDeTaskServiceImpl.head(clazz);
            head.add(Collections.singletonList("行号"));
            head.add(Collections.singletonList("异常信息"));
            List<Object> lines = new ArrayList<>();
            for (CpisDoTaskPo doTaskPo : doTaskPos) {
                // A missing line, or one that parses to null, becomes an empty map, so every
                // record keeps a row and row i stays matched to record i.
                Map<String, Object> line = StringUtil.isNotEmpty(doTaskPo.getLineData()) ? JSON.parseObject(doTaskPo.getLineData()) : null;
                lines.add(line == null ? Collections.emptyMap() : line);
            }
            List<List<Object>> dataList = CpisDeTaskServiceImpl.dataList(clazz, lines);
            for (int i = 0; i < dataList.size(); i++) {
                // Rows are paired with records by index, so dataList must return one mutable row
                // per entry of lines, in order; record 3 gets its line number and message appended
                // to row 3.
                dataList.get(i).add(doTaskPos.get(i).getLineNo());
                dataList.get(i).add(doTaskPos.get(i).getExceptMsg());
            }
            // 异常文件写入临时目录
            File file = new File(FileUtils.getTempDirectory(), cpisDiTaskPo.getId() + "_except.xlsx");
            // Writes the extended header and the rows to one sheet of the temp file named from the
            // task id.
            EasyExcel.write(file.getAbsolutePath()).head(head).sheet("异常数据").doWrite(dataList);
            ResponseHolder responseHolder = feginExtendService.uploadExtend(cpisDeTaskServiceImpl.getMultipartFile(file));
            // The id is taken only from a 200 state whose data carries an id; any other reply
            // leaves exceptFileId null.
            if (responseHolder.getState() == 200 && responseHolder.getData() != null && responseHolder.getData().get("id") != null) {
                exceptFileId = responseHolder.getData().get("id").toString();
            }
            // The local copy is removed after the upload, whether or not an id came back.
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            // Removes a half-written temp file on the failure path, rebuilding the same name as
            // above.
            FileUtils.deleteQuietly(new File(FileUtils.getTempDirectory(), cpisDiTaskPo.getId() + "_except.xlsx"));
            log.error(e.getMessage());
        }
        return exceptFileId;
    }

}
