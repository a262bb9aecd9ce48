/*
 * Tests export tasks of CpisDeTaskService: paging and state sync through CpisDeTaskController, and
 * the writeExcel variants. Each variant builds an xlsx from rows and uploads it through the extend
 * service, then sets the task to 20 with its attachment id, or to 30 on failure. task() saves a
 * task at state 0 and records its id so that cleanUp deletes it after each test. uploaded()
 * asserts state 20 and downloads the file, and TaskTestSupport.rows turns it into string cells to
 * compare with ROW_CELLS.
 */
package com.mivolio.cpisImportExport.service.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static com.mivolio.cpisImportExport.service.impl.TaskTestSupport.call;

import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.annotation.write.style.ColumnWidth;
import com.mivolio.BaseContextTest;
import com.mivolio.cpisImportExport.controller.CpisDeTaskController;
import com.mivolio.cpisImportExport.po.CpisDeTaskPo;
import com.mivolio.cpisImportExport.service.CpisDeTaskService;
import com.mivolio.fegin.FeginExtendService;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.apache.poi.ss.usermodel.Sheet;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;

/**
 * Export tasks.
 */
class CpisDeTaskServiceImplTest extends BaseContextTest {

    /** An export row class: headers from @ExcelProperty or the field name, widths from @ColumnWidth. */
    public static class ExportRow {
        /**
         * Header taken from the annotation; a width of 30 characters is stored as 30 × 256 = 7680
         * units, checked later.
         */
        @ExcelProperty("物资名称")
        @ColumnWidth(30)
        public String name;
        @ExcelProperty("数量")
        public Integer amount;
        /**
         * No annotation, so its header is the field name remark.
         */
        public String remark;

        ExportRow(String name, Integer amount, String remark) {
            this.name = name;
            this.amount = amount;
            this.remark = remark;
        }
    }

    /**
     * The second row's null amount shows up as an empty cell in ROW_CELLS.
     */
    private static final List<ExportRow> ROWS = Arrays.asList(new ExportRow("螺栓", 5, "甲"), new ExportRow("垫片", null, "乙"));
    private static final List<List<String>> ROW_CELLS = Arrays.asList(
            Arrays.asList("物资名称", "数量", "remark"), Arrays.asList("螺栓", "5", "甲"), Arrays.asList("垫片", "", "乙"));

    @Resource
    CpisDeTaskService deService;
    @Resource
    CpisDeTaskController deController;

    /**
     * Ids of the tasks each test creates, removed after it.
     */
    private final List<String> ids = new ArrayList<>();

    @AfterEach
    void cleanUp() {
        if (!ids.isEmpty()) {
            deService.removeByIds(ids);
        }
    }

    private CpisDeTaskPo task(Date createTime) {
        CpisDeTaskPo po = new CpisDeTaskPo();
        po.setTaskState(0);
        po.setCreateTime(createTime);
        deService.save(po);
        ids.add(po.getId());
        return po;
    }

    private Sheet uploaded(CpisDeTaskPo task) throws Exception {
        CpisDeTaskPo stored = deService.getById(task.getId());
        // State 20 is the finished export with its file uploaded.
        assertEquals(20, stored.getTaskState());
        return TaskTestSupport.download(stored.getAttachmentId());
    }

    @Test
    void pagesNewestFirstAndSyncsStoredTask() throws Exception {
        // far in the future so that these two come first among all rows
        long future = System.currentTimeMillis() + 3650L * 24 * 3600 * 1000;
        CpisDeTaskPo older = task(new Date(future));
        CpisDeTaskPo newer = task(new Date(future + 60_000));
        MockMvc mvc = MockMvcBuilders.standaloneSetup(deController).build();
        // Total must equal the whole table's row count, and records come newest create time first.
        call(mvc, "/cpisDeTaskService/page", "{\"current\":1,\"size\":2}")
                .andExpect(jsonPath("$.data.total").value((int) deService.count()))
                .andExpect(jsonPath("$.data.records[0].id").value(newer.getId()))
                .andExpect(jsonPath("$.data.records[1].id").value(older.getId()));
        // The taskState in the request is ignored: the answer carries the stored state 0.
        call(mvc, "/cpisDeTaskService/exportSyncState", "{\"id\":\"" + older.getId() + "\",\"taskState\":99}")
                .andExpect(jsonPath("$.data.id").value(older.getId()))
                .andExpect(jsonPath("$.data.taskState").value(0));
        // An unknown id yields no data.
        call(mvc, "/cpisDeTaskService/exportSyncState", "{\"id\":\"no-such-export-task\"}")
                .andExpect(jsonPath("$.data").doesNotExist());
    }

    @Test
    void writersUploadHeadersRowsAndWidths() throws Exception {
        CpisDeTaskPo plain = task(new Date());
        deService.writeExcel(plain, "物资", ROWS, ExportRow.class);
        assertEquals(ROW_CELLS, TaskTestSupport.rows(uploaded(plain)));

        CpisDeTaskPo byClass = task(new Date());
        deService.writeExcelByClass(byClass, "物资", ROWS, ExportRow.class);
        Sheet sheet = uploaded(byClass);
        assertEquals(ROW_CELLS, TaskTestSupport.rows(sheet));
        // The annotated column gets 30 × 256 units.
        assertEquals(30 * 256, sheet.getColumnWidth(0));
        // A column without @ColumnWidth keeps the sheet's default width.
        assertEquals(sheet.getDefaultColumnWidth() * 256, sheet.getColumnWidth(1));

        CpisDeTaskPo byHandler = task(new Date());
        // The handler sizes the column headed remark to 12 characters, i.e. 3072 units.
        deService.writeExcelByDynamic(byHandler, "物资", ROWS, ExportRow.class,
                new DynamicColumnWidthHandler(Collections.singletonMap("remark", 12)));
        sheet = uploaded(byHandler);
        assertEquals(ROW_CELLS, TaskTestSupport.rows(sheet));
        assertEquals(12 * 256, sheet.getColumnWidth(2));

        CpisDeTaskPo dynamic = task(new Date());
        // Each header is a list of levels; both columns share their first level, so the sheet gets
        // two header rows with that level repeated.
        deService.writeDynamicExcel(dynamic, "动态", Arrays.asList(Arrays.asList("基本", "名称"), Arrays.asList("基本", "数量")),
                Arrays.asList(Arrays.asList("螺栓", 5), Arrays.asList("垫片", 7)));
        assertEquals(Arrays.asList(Arrays.asList("基本", "基本"), Arrays.asList("名称", "数量"),
                Arrays.asList("螺栓", "5"), Arrays.asList("垫片", "7")), TaskTestSupport.rows(uploaded(dynamic)));
    }

    @Test
    void failedUploadOrRowLeavesStateThirty() {
        // a row that does not convert fails the export, rather than dropping the rows after it
        List<Object> rows = new ArrayList<>(ROWS);
        // An object that is not an ExportRow goes first, ahead of the valid rows.
        rows.add(0, new Object());
        CpisDeTaskPo badRow = task(new Date());
        deService.writeExcel(badRow, "物资", rows, ExportRow.class);
        assertEquals(30, deService.getById(badRow.getId()).getTaskState());

        // Built by hand so that feginExtendService can be a proxy whose every method throws, which
        // makes the upload fail; baseMapper comes from the Spring bean, so state is still written
        // to the same table.
        CpisDeTaskServiceImpl service = new CpisDeTaskServiceImpl();
        ReflectionTestUtils.setField(service, "baseMapper", deService.getBaseMapper());
        ReflectionTestUtils.setField(service, "feginExtendService", Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{FeginExtendService.class}, (proxy, method, args) -> {
                    throw new IllegalStateException("upload refused");
                }));
        CpisDeTaskPo task = task(new Date());
        service.writeExcel(task, "物资", ROWS, ExportRow.class);
        CpisDeTaskPo stored = deService.getById(task.getId());
        // The failed upload leaves state 30 and no attachment id.
        assertEquals(Arrays.asList(30, null), Arrays.asList(stored.getTaskState(), stored.getAttachmentId()));
    }
}
