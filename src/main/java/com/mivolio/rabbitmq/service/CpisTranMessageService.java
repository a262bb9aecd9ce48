/*
 * Declares the service for outgoing transfer messages on top of the MyBatis-Plus IService, so the
 * generic CRUD and list methods come with the ones declared here. Messages are created with add,
 * which in the implementation also publishes them, or with iotAdd, which only stores them;
 * updateBySchedule saves and publishes a message again. The list and page methods read messages
 * back through caller-built wrappers, a mapper query or page filters.
 */
package com.mivolio.rabbitmq.service;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.IService;
import com.mivolio.rabbitmq.io.CpisBaseTranMessageIo;
import com.mivolio.rabbitmq.po.CpisTranMessagePo;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public   interface CpisTranMessageService extends IService<CpisTranMessagePo> {


    /**
     * 获取详情
     *
     * @param id 主键号
     * @return 返回传输信息详情
     */
    CpisTranMessagePo getDetail(String id);


    /**
     * 新增
     *
     * @return 返回新增结果
     */
    boolean add(CpisTranMessagePo cpisTranMessagePo);

    /**
     * 物联平台新增
     *
     * @return 返回新增结果
     */
    boolean iotAdd(CpisTranMessagePo cpisTranMessagePo);


    /**
     * 修改
     *
     * @return 返回修改结果
     */
    boolean edit(CpisTranMessagePo cpisTranMessagePo);


    /**
     * 定时修改
     */
    void updateBySchedule(CpisTranMessagePo cpisTranMessagePo);


    /**
     * 获取发送失败的消息列表
     */
    public List<CpisTranMessagePo> getFailTranMessageList(QueryWrapper<CpisTranMessagePo> queryWrapper);


    /**
     * 获取发送失败的消息列表
     */
    public List<CpisTranMessagePo> getFailTranMessageList(List<String> bizKeyList, Integer addSendTimeMin,Integer addAckTimeMin);

    /**
     * 获取消息列表
     */
    public List<CpisTranMessagePo> getTranMessageList(QueryWrapper<CpisTranMessagePo> queryWrapper);


    /**
     * 分页查询发送传输消息表
     * @param cpisBaseTranMessageIo  参数对象
     * @return 返回分页对象
     */
    public Page<CpisTranMessagePo>  listByPage(final CpisBaseTranMessageIo cpisBaseTranMessageIo) ;

}
