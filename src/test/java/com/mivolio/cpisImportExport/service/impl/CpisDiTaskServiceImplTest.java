/*
 * Tests import tasks and their error rows: paging and sync through the two controllers, and
 * importSyncState's rules for whether a task may run. It also checks the error file built by
 * doAfterAllProcessed and doFailProcessed, and the getTask and getFailingTask queries. Every task
 * carries this instance's unique data code, so queries can be narrowed to it and cleanUp can
 * delete the tasks and their error rows. All times are set in minutes relative to now through
 * minutesAgo.
 */
package com.mivolio.cpisImportExport.service.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static com.mivolio.cpisImportExport.service.impl.TaskTestSupport.call;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.mivolio.BaseContextTest;
import com.mivolio.cpisImportExport.controller.CpisDiTaskController;
import com.mivolio.cpisImportExport.controller.CpisDoTaskController;
import com.mivolio.cpisImportExport.po.CpisDiTaskPo;
import com.mivolio.cpisImportExport.po.CpisDoTaskPo;
import com.mivolio.cpisImportExport.service.CpisDiTaskService;
import com.mivolio.cpisImportExport.service.CpisDoTaskService;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;

/**
 * Import tasks and import error rows.
 */
class CpisDiTaskServiceImplTest extends BaseContextTest {

    /** An import row class: its declared fields give the error file's first columns. */
    public static class ImportRow {
        /**
         * Header from the annotation; amount has none, so the error file heads it amount.
         */
        @com.alibaba.excel.annotation.ExcelProperty("名称")
        public String name;
        public Integer amount;
    }

    @Resource
    CpisDiTaskService diService;
    @Resource
    CpisDoTaskService doService;
    @Resource
    CpisDiTaskController diController;
    @Resource
    CpisDoTaskController doController;

    /**
     * JUnit builds a fresh instance for each test method, so every test gets its own code.
     */
    private final String code = "di-test-" + System.nanoTime();

    @AfterEach
    void cleanUp() {
        List<String> ids = ids(diService.list(new QueryWrapper<CpisDiTaskPo>().eq("data_code", code)));
        if (!ids.isEmpty()) {
            // Error rows are removed first, found through their task_id.
            doService.remove(new QueryWrapper<CpisDoTaskPo>().in("task_id", ids));
            diService.removeByIds(ids);
        }
    }

    private static Date minutesAgo(int minutes) {
        // Negative minutes give a time in the future.
        return new Date(System.currentTimeMillis() - minutes * 60_000L);
    }

    private static List<String> ids(List<CpisDiTaskPo> tasks) {
        return tasks.stream().map(CpisDiTaskPo::getId).collect(Collectors.toList());
    }

    /** A task of this test, created and last run the given minutes ago. */
    private CpisDiTaskPo task(int state, int execNum, int minTime, int created, Integer execUpdated) {
        CpisDiTaskPo po = new CpisDiTaskPo();
        po.setTaskName("导入测试");
        po.setDataCode(code);
        po.setTaskState(state);
        po.setExecNum(execNum);
        po.setMinTime(minTime);
        po.setCreateTime(minutesAgo(created));
        po.setExecUpdateTime(execUpdated == null ? null : minutesAgo(execUpdated));
        diService.save(po);
        return po;
    }

    private CpisDoTaskPo errorRow(String taskId, int lineNo, String lineData, String msg) {
        CpisDoTaskPo po = new CpisDoTaskPo();
        po.setTaskId(taskId);
        po.setLineNo(lineNo);
        po.setLineData(lineData);
        po.setExceptMsg(msg);
        // Created lineNo minutes ahead, so a row with a higher line number is newer.
        po.setCreateTime(minutesAgo(-lineNo));
        doService.save(po);
        return po;
    }

    @Test
    void pagesFilterAndSyncThroughControllers() throws Exception {
        CpisDiTaskPo older = task(20, 1, 0, 5, null);
        CpisDiTaskPo newer = task(0, 0, 0, 1, null);
        MockMvc mvc = MockMvcBuilders.standaloneSetup(diController, doController).build();
        // Filtered to this code and newest first: newer (1 minute old) before older (5 minutes
        // old).
        call(mvc, "/cpisDiTaskService/page", "{\"dataCode\":\"" + code + "\"}")
                .andExpect(jsonPath("$.data.total").value(2))
                .andExpect(jsonPath("$.data.records[0].id").value(newer.getId()))
                .andExpect(jsonPath("$.data.records[1].id").value(older.getId()));
        // The state filter is sent as a string and paging as a nested page object.
        call(mvc, "/cpisDiTaskService/page", "{\"dataCode\":\"" + code + "\",\"taskState\":\"20\",\"page\":{\"current\":1,\"size\":10}}")
                .andExpect(jsonPath("$.data.total").value(1))
                .andExpect(jsonPath("$.data.records[0].id").value(older.getId()));
        // An unknown id is reported as not accessible.
        call(mvc, "/cpisDiTaskService/importSyncState", "{\"id\":\"no-such-task-" + code + "\"}")
                .andExpect(jsonPath("$.data.isAccess").value("false"));

        errorRow(older.getId(), 3, "{}", "a");
        CpisDoTaskPo last = errorRow(older.getId(), 7, "{}", "b");
        // Error rows page newest first across the table; the line-7 row, created 7 minutes ahead,
        // leads.
        call(mvc, "/cpisDoTaskService/page", "{\"current\":1,\"size\":1}")
                .andExpect(jsonPath("$.data.records.length()").value(1))
                .andExpect(jsonPath("$.data.records[0].id").value(last.getId()));
    }

    private List<String> sync(CpisDiTaskPo po) {
        Map<String, String> r = diService.importSyncState(po);
        return Arrays.asList(r.get("isAccess"), r.get("isExec"), r.get("execState"));
    }

    @Test
    void syncStateRules() {
        // State 0 may run once created 31 minutes ago but not at 29 minutes, so the threshold lies
        // between the two.
        assertEquals(Arrays.asList("true", "true", "0"), sync(task(0, 0, 0, 31, null)));
        assertEquals(Arrays.asList("true", "false", ""), sync(task(0, 0, 0, 29, null)));
        // state 10: may run from execUpdateTime + minTime seconds up to execUpdateTime + 1 hour
        assertEquals(Arrays.asList("true", "true", "10"), sync(task(10, 2, 60, 40, 10)));
        // minTime 900 s is 15 minutes, not yet reached after 10.
        assertEquals(Arrays.asList("true", "false", ""), sync(task(10, 2, 900, 40, 10)));
        // Last run 61 minutes ago is past the one-hour window.
        assertEquals(Arrays.asList("true", "false", ""), sync(task(10, 2, 60, 90, 61)));
        // Timings that would allow a run, but with three runs already made the task is ended:
        // execState 30, and state 30 is stored.
        CpisDiTaskPo tooMany = task(10, 3, 60, 40, 10);
        assertEquals(Arrays.asList("true", "false", "30"), sync(tooMany));
        assertEquals(30, diService.getById(tooMany.getId()).getTaskState());
    }

    @Test
    void finishedTaskGetsErrorFileAndFailedTaskWithoutErrorsTheHeaders() throws Exception {
        CpisDiTaskPo done = task(10, 1, 0, 5, null);
        // Error rows are given out of line order.
        errorRow(done.getId(), 4, "{\"name\":\"螺栓\",\"amount\":5}", "数量超限");
        errorRow(done.getId(), 2, "{\"name\":\"垫片\"}", "编码不存在");
        diService.doAfterAllProcessed(done.getId(), ImportRow.class);
        CpisDiTaskPo stored = diService.getById(done.getId());
        assertEquals(20, stored.getTaskState());
        assertNotNull(stored.getExecUpdateTime());
        List<List<String>> rows = TaskTestSupport.rows(TaskTestSupport.download(stored.getExceptFileId()));
        // ImportRow's columns, then line number and message, sorted by line number; the missing
        // amount is an empty cell.
        assertEquals(Arrays.asList(
                Arrays.asList("名称", "amount", "行号", "异常信息"),
                Arrays.asList("垫片", "", "2", "编码不存在"),
                Arrays.asList("螺栓", "5", "4", "数量超限")), rows);

        CpisDiTaskPo failed = task(10, 1, 0, 5, null);
        // No error rows exist, so the file holds only the header row and the task ends at 30.
        diService.doFailProcessed(failed.getId(), ImportRow.class);
        stored = diService.getById(failed.getId());
        assertEquals(30, stored.getTaskState());
        assertEquals(Arrays.asList(Arrays.asList("名称", "amount", "行号", "异常信息")),
                TaskTestSupport.rows(TaskTestSupport.download(stored.getExceptFileId())));
        assertNotNull(stored.getExecUpdateTime());
    }

    @Test
    void taskQueries() {
        String fresh = task(0, 5, 0, 1, null).getId();
        String doneFewRuns = task(20, 2, 0, 1, null).getId();
        task(20, 3, 0, 1, null);
        CpisDiTaskPo failedWithFile = task(30, 1, 0, 1, null);
        failedWithFile.setExceptFileId("f1");
        diService.updateById(failedWithFile);
        String failedNoFile = task(30, 1, 0, 1, null).getId();
        String partly = task(10, 1, 0, 1, null).getId();
        task(10, 3, 0, 1, null);
        List<String> mine = ids(diService.list(new QueryWrapper<CpisDiTaskPo>().eq("data_code", code)));

        // getTask must return state 0 and state 10 with one run, but not state 10 with three runs.
        List<String> tasks = ids(diService.getTask());
        // The query covers the whole table, so it is narrowed to this test's tasks.
        tasks.retainAll(mine);
        assertEquals(new HashSet<>(Arrays.asList(fresh, partly)), new HashSet<>(tasks));
        List<String> failing = ids(diService.getFailingTask());
        failing.retainAll(mine);
        // getFailingTask must return state 20 with two runs and state 30 without an error file,
        // but not state 20 with three runs or state 30 with a file.
        assertEquals(new HashSet<>(Arrays.asList(doneFewRuns, failedNoFile)), new HashSet<>(failing));
    }
}
