/*
 * Keeps the bookkeeping of import tasks: paging with optional equality filters, finishing a task
 * as 20 or failing it as 30 after cpisDoTaskService writes its except file, choosing tasks to run
 * or to close, and answering sync callbacks. Each state change is saved before the row is pushed
 * to feginExtendService, whose errors are only logged. importSyncState decides from state, run
 * count and timestamps whether the caller should run a task again.
 */
package com.mivolio.cpisImportExport.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.mivolio.cpisImportExport.api.entity.ExecuteResult;
import com.mivolio.cpisImportExport.io.CpisDiTaskIo;
import com.mivolio.cpisImportExport.mapper.CpisDiTaskMapper;
import com.mivolio.cpisImportExport.po.CpisDiTaskPo;
import com.mivolio.cpisImportExport.service.CpisDiTaskService;
import com.mivolio.cpisImportExport.service.CpisDoTaskService;
import com.mivolio.fegin.FeginExtendService;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class CpisDiTaskServiceImpl extends ServiceImpl<CpisDiTaskMapper, CpisDiTaskPo> implements CpisDiTaskService {

    @Resource
    CpisDoTaskService cpisDoTaskService;

    @Resource
    FeginExtendService feginExtendService;

    /**
     * 列表查询
     *
     * @param cpisDiTaskIo 查询条件的接收
     * @return 查询结果，分页
     */
    @Override
    public Page<CpisDiTaskPo> listByPage(CpisDiTaskIo cpisDiTaskIo) {
        // A page sent with the query wins, otherwise one is built from current and size; each
        // non-empty criterion adds one equality condition, all joined with AND.
        Page page = cpisDiTaskIo.getPage() != null ? cpisDiTaskIo.getPage() : new Page(cpisDiTaskIo.getCurrent(), cpisDiTaskIo.getSize());
        QueryWrapper<CpisDiTaskPo> queryWrapper = new QueryWrapper<>();
        if (StringUtil.isNotEmpty(cpisDiTaskIo.getTaskName())) {
            queryWrapper.eq("task_name", cpisDiTaskIo.getTaskName());
        }
        if (StringUtil.isNotEmpty(cpisDiTaskIo.getDataCode())) {
            queryWrapper.eq("data_code", cpisDiTaskIo.getDataCode());
        }
        if (StringUtil.isNotEmpty(cpisDiTaskIo.getTaskState())) {
            queryWrapper.eq("task_state", cpisDiTaskIo.getTaskState());
        }
        if (StringUtil.isNotEmpty(cpisDiTaskIo.getExecNum())) {
            queryWrapper.eq("exec_num", cpisDiTaskIo.getExecNum());
        }
        if (StringUtil.isNotEmpty(cpisDiTaskIo.getTotalNum())) {
            queryWrapper.eq("total_num", cpisDiTaskIo.getTotalNum());
        }
        queryWrapper.orderByDesc("create_time");
        return page(page, queryWrapper);
    }

    /**
     * 任务完成
     *
     * @param taskId
     * @param clazz
     */
    @Override
    public void doAfterAllProcessed(String taskId, Class<?> clazz) {
        // An unknown taskId gives a null row, which fails with a NullPointerException at the
        // latest when the state is set.
        CpisDiTaskPo cpisDiTaskPo = getById(taskId);
        // The except file is written before the row changes, so its id is saved in the same update
        // as the new state.
        String exceptFileId = cpisDoTaskService.writeExcel(cpisDiTaskPo, clazz);
        //更新状态为20，成功
        cpisDiTaskPo.setTaskState(20);
        cpisDiTaskPo.setExecUpdateTime(new Date());
        cpisDiTaskPo.setExceptFileId(exceptFileId);
        updateById(cpisDiTaskPo);
        // Sync comes after the save so the extend service receives the state just stored.
        updateExtend(cpisDiTaskPo);
    }

    /**
     * 任务失败
     *
     * @param taskId
     * @param clazz
     */
    @Override
    public void doFailProcessed(String taskId, Class<?> clazz) {
        // Same steps as doAfterAllProcessed, differing only in the final state 30.
        CpisDiTaskPo cpisDiTaskPo = getById(taskId);
        String exceptFileId = cpisDoTaskService.writeExcel(cpisDiTaskPo, clazz);
        //更新状态为30，失败
        cpisDiTaskPo.setTaskState(30);
        cpisDiTaskPo.setExecUpdateTime(new Date());
        cpisDiTaskPo.setExceptFileId(exceptFileId);
        updateById(cpisDiTaskPo);
        updateExtend(cpisDiTaskPo);
    }

    /**
     * 更新 extend 状态
     *
     * @param cpisDiTaskPo
     */
    public void updateExtend(CpisDiTaskPo cpisDiTaskPo) {
        try {
            feginExtendService.syncState(cpisDiTaskPo);
        } catch (Exception e) {
            log.error(e.getMessage());
        }
    }

    /**
     * 获取可执行任务列表
     *
     * @return
     */
    @Override
    public List<CpisDiTaskPo> getTask() {
        QueryWrapper<CpisDiTaskPo> queryWrapper = new QueryWrapper<>();
        // Builds task_state = 10 AND exec_num < 3 OR (task_state = 0): partly imported tasks with
        // runs left, and new tasks whatever their exec_num.
        queryWrapper.eq("task_state", 10);
        queryWrapper.lt("exec_num", 3);
        queryWrapper.or(wrapper -> wrapper.eq("task_state", 0));
        queryWrapper.orderByDesc("create_time");
        return list(queryWrapper);
    }

    /**
     * 获取失败任务列表
     *
     * @return
     */
    @Override
    public List<CpisDiTaskPo> getFailingTask() {
        QueryWrapper<CpisDiTaskPo> queryWrapper = new QueryWrapper<>();
        // Builds task_state = 20 AND exec_num < 3 OR (task_state = 30 AND except_file_id IS NULL):
        // finished tasks still under three runs, and failed tasks with no except file yet.
        queryWrapper.eq("task_state", 20);
        queryWrapper.lt("exec_num", 3);
        queryWrapper.or(wrapper -> wrapper.eq("task_state", 30).isNull("except_file_id"));
        queryWrapper.orderByDesc("create_time");
        return list(queryWrapper);
    }

    /**
     * 导入 同步 接口
     *
     * @param cpisDiTaskPo
     * @return
     */
    @Override
    public Map<String, String> importSyncState(CpisDiTaskPo cpisDiTaskPo) {
        // The result keeps its constructor values unless a branch below changes them; a task in
        // state 20 or 30, or in state 0 for under 30 minutes, is answered with those values.
        CpisDiTaskPo localPo = getById(cpisDiTaskPo.getId());
        ExecuteResult result = new ExecuteResult("true", "false", "");
        if (localPo != null) {
            //超过任务最大执行次数,失败异常
            if (localPo.getExecNum() >= 3 && localPo.getTaskState() == 10) {
                result.setIsExec("false");
                result.setExecState("30");
                //更新任务为失败状态
                localPo.setTaskState(30);
                updateById(localPo);
                // 更新 extend
                updateExtend(localPo);
            }
            //初始化,任务提交成功
            else if (localPo.getTaskState() == 0) {
                //获取任务创建时间
                long createTime = localPo.getCreateTime().getTime();
                long now = System.currentTimeMillis();
                // 超过 30min时间, 未成功导入, 则重新执行
                if ((now - createTime) >= (30 * 60 * 1000)) {
                    // Reached when now - createTime is at least 30 * 60 * 1000 = 1,800,000 ms; a
                    // task created 31 minutes ago is offered a rerun with exec state 0, one
                    // created 10 minutes ago is not.
                    result.setIsExec("true");
                    result.setExecState("0");
                }
            }
            // 部分数据导入完成
            else if (localPo.getTaskState() == 10) {
                //未达到任务最大执行次数
                if (localPo.getExecNum() < 3) {
                    //有最小执行时间限制
                    if ((localPo.getExecUpdateTime().getTime()
                            + localPo.getMinTime() * 1000) <= System.currentTimeMillis()
                            //最大时间范围,超过则重新导入
                            && (localPo.getExecUpdateTime().getTime() + 60 * 60 * 1000) >= System.currentTimeMillis()) {
                        // Reached only between the last run plus minTime seconds and the last run
                        // plus one hour; with minTime 120 and a last run at t, a callback between
                        // t+2 min and t+60 min gets exec state 10, a later one gets no change.
                        // execUpdateTime must be set here.
                        result.setIsExec("true");
                        result.setExecState("10");
                    }
                }
            }
        } else {
            // An unknown id leaves the run flags as constructed and marks access as false.
            result.setIsAccess("false");
        }
        // The result's properties are handed back as a string-to-string map by BeanUtils.describe.
        return BeanUtils.describe(result);
    }

}
