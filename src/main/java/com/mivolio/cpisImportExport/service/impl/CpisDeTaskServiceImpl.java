/*
 * Turns export data into an xlsx workbook for an export task and records the outcome on the task
 * row. When there are rows, each write method builds the sheet with EasyExcel in the temp
 * directory under the task id, uploads it through feginExtendService, keeps the id from a 200
 * reply and deletes the file; a finally block then saves state and attachment id. The variants
 * differ only in header source and column widths, and head and dataList walk the declared fields
 * of one class so header and cells line up. updateExtend and exportSyncState push a stored row's
 * state to the extend service.
 */
package com.mivolio.cpisImportExport.service.impl;

import com.alibaba.excel.EasyExcel;
import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.annotation.write.style.ColumnWidth;
import com.alibaba.excel.write.handler.WriteHandler;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.mivolio.config.ResponseHolder;
import com.mivolio.cpisImportExport.io.CpisDeTaskIo;
import com.mivolio.cpisImportExport.mapper.CpisDeTaskMapper;
import com.mivolio.cpisImportExport.po.CpisDeTaskPo;
import com.mivolio.cpisImportExport.service.CpisDeTaskService;
import com.mivolio.fegin.FeginExtendService;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.fileupload.disk.DiskFileItem;
import org.apache.commons.io.FileUtils;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.commons.CommonsMultipartFile;

@Service
public class CpisDeTaskServiceImpl extends ServiceImpl<CpisDeTaskMapper, CpisDeTaskPo> implements CpisDeTaskService {

    /**
     * Client for the extend service, used both to upload finished workbooks and to sync task
     * state.
     */
    @Resource
    FeginExtendService feginExtendService;

    /**
     * 列表查询
     *
     * @param cpisDeTaskIo 查询条件的接收
     * @return 查询结果，分页
     */
    @Override
    public Page<CpisDeTaskPo> listByPage(CpisDeTaskIo cpisDeTaskIo) {
        // A page object sent with the query wins, otherwise one is built from current and size; no
        // filter is applied, so all export tasks are listed, newest create_time first.
        Page page = cpisDeTaskIo.getPage() != null ? cpisDeTaskIo.getPage() : new Page(cpisDeTaskIo.getCurrent(), cpisDeTaskIo.getSize());
        QueryWrapper<CpisDeTaskPo> queryWrapper = new QueryWrapper<>();
        queryWrapper.orderByDesc("create_time");
        return page(page, queryWrapper);
    }

    /**
     * 表格导出
     *
     * @param cpisDeTaskPo
     * @param sheetName
     * @param exportVos
     * @param clazz
     */
    @Override
    public void writeExcel(CpisDeTaskPo cpisDeTaskPo, String sheetName, List exportVos, Class<?> clazz) {
        // Stays null unless the upload answers with status 200 and a non-empty data map, so an
        // empty export or a rejected upload saves a null attachment id.
        String exportFileId = null;
        // Default outcome; only the catch block changes it to 30, so an empty exportVos list still
        // ends with state 20 and no file.
        int state = 20;
        try {
            if (!exportVos.isEmpty()) {
                File tempDirectory = FileUtils.getTempDirectory();
                // 导出文件写入临时目录
                File file = new File(tempDirectory, cpisDeTaskPo.getId() + ".xlsx");
                // Header columns and row cells both come from clazz, one column per declared
                // field; exportVos objects only need properties with the same names, not the type
                // clazz itself.
                EasyExcel.write(file.getAbsolutePath())
                        .head(head(clazz))
                        .sheet(sheetName).doWrite(dataList(clazz, exportVos));
                // Any exception from wrapping the file or from the remote call lands in the catch
                // and marks the task 30.
                ResponseHolder responseHolder = feginExtendService.uploadExtend(getMultipartFile(file));
                if (responseHolder.getState() == 200) {
                    Map<String, Object> map = responseHolder.getData();
                    if (!map.isEmpty()) {
                        // A data map without an id key throws a NullPointerException on toString,
                        // which also ends in state 30.
                        exportFileId = map.get("id").toString();
                    }
                }
                if (file.exists()) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            // The temporary file goes too; the finally block still runs after this return, so the
            // row is saved with state 30 and a null attachment id.
            FileUtils.deleteQuietly(new File(FileUtils.getTempDirectory(), cpisDeTaskPo.getId() + ".xlsx"));
            state = 30;
            return;
        } finally {
            // 更新操作状态
            cpisDeTaskPo.setTaskState(state);
            cpisDeTaskPo.setAttachmentId(exportFileId);
            // Runs on every exit, including the empty-list case and the return in the catch, so
            // each call tries to save a final state.
            updateById(cpisDeTaskPo);
        }
    }

    /**
     * 动态表行,多行表头
     *
     * @param cpisDeTaskPo
     * @param sheetName
     * @param headList
     * @param dataList
     */
    @Override
    public void writeDynamicExcel(CpisDeTaskPo cpisDeTaskPo, String sheetName, List<List<String>> headList, List<List<Object>> dataList) {
        // Same flow as writeExcel, but header and cells are used as given: each inner list of
        // headList holds the header rows of one column, and each inner list of dataList is one row
        // of cell values in column order.
        String exportFileId = null;
        int state = 20;
        try {
            // An empty dataList skips writing and upload, leaving state 20 with a null attachment
            // id; a null one ends in state 30 through the catch.
            if (!dataList.isEmpty()) {
                File tempDirectory = FileUtils.getTempDirectory();
                // 导出文件写入临时目录
                File file = new File(tempDirectory, cpisDeTaskPo.getId() + ".xlsx");
                EasyExcel.write(file.getAbsolutePath())
                        .head(headList)
                        .sheet(sheetName).doWrite(dataList);
                ResponseHolder responseHolder = feginExtendService.uploadExtend(getMultipartFile(file));
                if (responseHolder.getState() == 200) {
                    Map<String, Object> map = responseHolder.getData();
                    if (!map.isEmpty()) {
                        exportFileId = map.get("id").toString();
                    }
                }
                if (file.exists()) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            FileUtils.deleteQuietly(new File(FileUtils.getTempDirectory(), cpisDeTaskPo.getId() + ".xlsx"));
            state = 30;
            return;
        } finally {
            // 更新操作状态
            cpisDeTaskPo.setTaskState(state);
            cpisDeTaskPo.setAttachmentId(exportFileId);
            updateById(cpisDeTaskPo);
        }
    }

    /**
     * 表格导出,自定义列宽,通过注解
     *
     * @param cpisDeTaskPo
     * @param sheetName
     * @param exportVos
     * @param clazz
     */
    @Override
    public void writeExcelByClass(CpisDeTaskPo cpisDeTaskPo, String sheetName, List exportVos, Class<?> clazz) {
        String exportFileId = null;
        int state = 20;
        try {
            if (!exportVos.isEmpty()) {
                File tempDirectory = FileUtils.getTempDirectory();
                // 导出文件写入临时目录
                File file = new File(tempDirectory, cpisDeTaskPo.getId() + ".xlsx");
                // Same as writeExcel plus a width handler fed by headWidth, which maps header
                // names to the widths in each field's ColumnWidth annotation; fields without that
                // annotation get no entry.
                EasyExcel.write(file.getAbsolutePath())
                        .head(head(clazz))
                        //自定义列宽,通过实体类注解设定
                        .registerWriteHandler(new DynamicColumnWidthHandler(headWidth(clazz)))
                        .sheet(sheetName).doWrite(dataList(clazz, exportVos));
                ResponseHolder responseHolder = feginExtendService.uploadExtend(getMultipartFile(file));
                if (responseHolder.getState() == 200) {
                    Map<String, Object> map = responseHolder.getData();
                    if (!map.isEmpty()) {
                        exportFileId = map.get("id").toString();
                    }
                }
                if (file.exists()) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            FileUtils.deleteQuietly(new File(FileUtils.getTempDirectory(), cpisDeTaskPo.getId() + ".xlsx"));
            state = 30;
            return;
        } finally {
            // 更新操作状态
            cpisDeTaskPo.setTaskState(state);
            cpisDeTaskPo.setAttachmentId(exportFileId);
            updateById(cpisDeTaskPo);
        }
    }

    /**
     * 表格导出,自定义列宽,通过handler
     *
     * @param cpisDeTaskPo
     * @param sheetName
     * @param exportVos
     * @param clazz
     */
    @Override
    public void writeExcelByDynamic(CpisDeTaskPo cpisDeTaskPo, String sheetName, List exportVos, Class<?> clazz, WriteHandler writeHandler) {
        String exportFileId = null;
        int state = 20;
        try {
            if (!exportVos.isEmpty()) {
                File tempDirectory = FileUtils.getTempDirectory();
                // 导出文件写入临时目录
                File file = new File(tempDirectory, cpisDeTaskPo.getId() + ".xlsx");
                // The caller's handler is registered as given, so widths and other styling are up
                // to it, while header and cells still come from clazz.
                EasyExcel.write(file.getAbsolutePath())
                        .head(head(clazz))
                        //自定义列宽,通过handler设置
                        .registerWriteHandler(writeHandler)
                        .sheet(sheetName).doWrite(dataList(clazz, exportVos));
                ResponseHolder responseHolder = feginExtendService.uploadExtend(getMultipartFile(file));
                if (responseHolder.getState() == 200) {
                    Map<String, Object> map = responseHolder.getData();
                    if (!map.isEmpty()) {
                        exportFileId = map.get("id").toString();
                    }
                }
                if (file.exists()) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            FileUtils.deleteQuietly(new File(FileUtils.getTempDirectory(), cpisDeTaskPo.getId() + ".xlsx"));
            state = 30;
            return;
        } finally {
            // 更新操作状态
            cpisDeTaskPo.setTaskState(state);
            cpisDeTaskPo.setAttachmentId(exportFileId);
            updateById(cpisDeTaskPo);
        }
    }

    /**
     * Builds one header column per declared field: all ExcelProperty values in order, which gives
     * multi-row headers, or the bare field name when the annotation is absent; a field annotated
     * with the values Base and Name gives the column head [Base, Name], two header rows.
     */
    static List<List<String>> head(Class<?> clazz) {
        List<List<String>> list = new ArrayList<List<String>>();
        Field[] fields = clazz.getDeclaredFields();
        for (Field field : fields) {
            List<String> head = new ArrayList<String>();
            // 判断字段是否有ExcelProperty注解
            if (field.isAnnotationPresent(ExcelProperty.class)) {
                for (String name : field.getAnnotation(ExcelProperty.class).value()) {
                    head.add(name);
                }
            } else {
                head.add(field.getName());
            }
            list.add(head);
        }
        return list;
    }

    /**
     * Maps each header name of fields carrying both ExcelProperty and ColumnWidth to that width;
     * every row name of a multi-row header gets the same width, and a name shared by two fields
     * keeps the width of the field visited last.
     */
    private static Map<String, Integer> headWidth(Class<?> clazz) {
        Map<String, Integer> widthMap = new HashMap();
        Field[] fields = clazz.getDeclaredFields();
        for (Field field : fields) {
            // 判断字段是否有ExcelProperty，ColumnWidth注解
            if (field.isAnnotationPresent(ExcelProperty.class) && field.isAnnotationPresent(ColumnWidth.class)) {
                for (String name : field.getAnnotation(ExcelProperty.class).value()) {
                    widthMap.put(name, field.getAnnotation(ColumnWidth.class).value());
                }
            }
        }
        return widthMap;
    }

    /**
     * Converts each object to a Map by writing it to JSON and reading it back with Jackson, so
     * keys are JSON property names and values are plain JSON types; under Jackson's defaults a
     * Date arrives as epoch milliseconds.
     */
    static List<Map<String, Object>> transObject(List<?> objectList) {
        List<Map<String, Object>> mapList = new ArrayList<>();
        try {
            // 使用第三方工具类
            for (Object obj : objectList) {
                ObjectMapper mapper = new ObjectMapper();
                Map m = mapper.readValue(mapper.writeValueAsString(obj), Map.class);
                mapList.add(m);
            }
        } catch (IOException e) {
            // A row that does not convert fails the whole export, rather than dropping the rest.
            throw new UncheckedIOException(e);
        }
        return mapList;
    }

    /**
     * Produces one row per object with cells in the declared-field order of clazz, matching head;
     * each cell is looked up in the object's JSON map by field name, so fields id and name over an
     * object serialized with only id = 1 give the row [1, null].
     */
    static List<List<Object>> dataList(Class<?> clazz, List objectList) {
        List<String> fieldList = new ArrayList<>();
        Field[] fields = clazz.getDeclaredFields();
        for (Field field : fields) {
            fieldList.add(field.getName());
        }
        List<Map<String, Object>> mapList = transObject(objectList);
        List<List<Object>> list = new ArrayList<List<Object>>();
        for (Map<String, Object> map : mapList) {
            List<Object> data = new ArrayList<Object>();
            for (String field : fieldList) {
                data.add(map.get(field));
            }
            list.add(data);
        }
        return list;
    }

    /**
     * Wraps a file on disk as a MultipartFile for the upload call: a DiskFileItem under the field
     * name file, filled by copying all bytes of the file into the item's output stream.
     */
    public MultipartFile getMultipartFile(File file) {
        DiskFileItem item = new DiskFileItem("file", "multipart/form-data", true, file.getName(), (int) file.length(), file.getParentFile());
        try {
            OutputStream os = item.getOutputStream();
            os.write(FileUtils.readFileToByteArray(file));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new CommonsMultipartFile(item);
    }

    /**
     * 更新 extend 状态
     *
     * @param cpisDeTaskPo
     */
    @Override
    public void updateExtend(CpisDeTaskPo cpisDeTaskPo) {
        // Exceptions from the remote sync are only logged, so a failed sync never reaches the
        // caller and never undoes a saved row.
        try {
            feginExtendService.syncState(cpisDeTaskPo);
        } catch (Exception e) {
            log.error(e.getMessage());
        }
    }

    /**
     * 回调接口,同步 任务 状态
     *
     * @param cpisDeTaskPo
     * @return
     */
    @Override
    public CpisDeTaskPo exportSyncState(CpisDeTaskPo cpisDeTaskPo) {
        // Reloads the row by id and syncs the stored copy rather than the caller's object, so only
        // persisted state reaches the extend service; an unknown id returns null and syncs
        // nothing.
        CpisDeTaskPo localPo = getById(cpisDeTaskPo.getId());
        if (localPo != null) {
            // 更新 extend
            updateExtend(localPo);
        }
        return localPo;
    }
}
