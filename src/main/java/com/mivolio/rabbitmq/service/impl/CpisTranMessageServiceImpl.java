/*
 * Stores outgoing transfer messages and publishes them through CpisMessageProductorUtil. add and
 * iotAdd both reset the ack state, send state and send count to 0 and, when no header is given,
 * build a JSON header from the exchange, routing key and queue; add then publishes the stored
 * message, while iotAdd only stores it. updateBySchedule works the other way, filling the routing
 * fields from the header when the exchange is empty, before saving and publishing again. The
 * remaining methods read messages by wrapper, mapper query or filtered page.
 */
package com.mivolio.rabbitmq.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.mivolio.rabbitmq.io.CpisBaseTranMessageIo;
import com.mivolio.rabbitmq.mapper.CpisTranMessageMapper;
import com.mivolio.rabbitmq.po.CpisTranMessagePo;
import com.mivolio.rabbitmq.service.CpisTranMessageService;
import com.mivolio.rabbitmq.utils.CpisMessageProductorUtil;
import com.lc.ibps.base.core.util.string.StringUtil;

import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class CpisTranMessageServiceImpl extends ServiceImpl<CpisTranMessageMapper, CpisTranMessagePo> implements CpisTranMessageService {

    /**
     * 获取详情
     * @param id  主键号
     * @return 返回传输信息详情
     */
    @Override
    public CpisTranMessagePo getDetail(String  id) {
        // selectById gives null for an unknown id, and that null is returned unchanged.
        CpisTranMessagePo cpisTranMessagePo=baseMapper.selectById(id);
        if(cpisTranMessagePo  == null){
            return   null;
        }
        return  cpisTranMessagePo;
    }


    /**
     * 新增
     * @return 返回新增结果
     */
    @Override
    public boolean add(CpisTranMessagePo cpisTranMessagePo) {
        cpisTranMessagePo.setCreateTime(new Date());
        cpisTranMessagePo.setUpdateTime(new Date());
        // A new message starts unacknowledged and unsent with a zero send count, whatever the
        // caller set.
        cpisTranMessagePo.setAckState(0);
        cpisTranMessagePo.setSendState(0);
        cpisTranMessagePo.setSendNum(0);
        // A header the caller supplied is kept; otherwise exchange "e", routing key "r" and queue
        // "q", for example, become a JSON object holding those three entries, and fastjson leaves
        // null values out of the text.
        if(StringUtil.isEmpty(cpisTranMessagePo.getMessageHeader())){
            JSONObject jsonObjectHeader=new JSONObject();
            jsonObjectHeader.put("exchange",cpisTranMessagePo.getExchange());
            jsonObjectHeader.put("routingKey",cpisTranMessagePo.getRoutingKey());
            jsonObjectHeader.put("queue",cpisTranMessagePo.getQueue());
            cpisTranMessagePo.setMessageHeader(jsonObjectHeader.toJSONString());
        }

        // The row is written before publishing, and the message is sent whatever the insert count
        // was; the returned flag reflects only the insert.
        Boolean flag= baseMapper.insert(cpisTranMessagePo)>0;

        CpisMessageProductorUtil.send(cpisTranMessagePo);
        return flag;
    }


    /**
     * 物联平台新增
     * @return 返回新增结果
     */
    @Override
    public boolean iotAdd(CpisTranMessagePo cpisTranMessagePo) {
        // Same defaults and header rule as add, but nothing is published here; the message exists
        // only as a stored row.
        cpisTranMessagePo.setCreateTime(new Date());
        cpisTranMessagePo.setUpdateTime(new Date());
        cpisTranMessagePo.setAckState(0);
        cpisTranMessagePo.setSendState(0);
        cpisTranMessagePo.setSendNum(0);
        if(StringUtil.isEmpty(cpisTranMessagePo.getMessageHeader())){
            JSONObject jsonObjectHeader=new JSONObject();
            jsonObjectHeader.put("exchange",cpisTranMessagePo.getExchange());
            jsonObjectHeader.put("routingKey",cpisTranMessagePo.getRoutingKey());
            jsonObjectHeader.put("queue",cpisTranMessagePo.getQueue());
            cpisTranMessagePo.setMessageHeader(jsonObjectHeader.toJSONString());
        }

        return baseMapper.insert(cpisTranMessagePo)>0;

    }

    /**
     * 修改
     * @return 返回修改结果
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public boolean edit(CpisTranMessagePo cpisTranMessagePo) {
        // Only the update time is stamped before the update by id.
        cpisTranMessagePo.setUpdateTime(new Date());
        return baseMapper.updateById(cpisTranMessagePo)>0;
    }


    /**
     * 定时修改
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void updateBySchedule(CpisTranMessagePo cpisTranMessagePo) {
        cpisTranMessagePo.setUpdateTime(new Date());
        // Runs only when the exchange is empty and a header exists: exchange, routingKey and queue
        // are each copied from the header when non-empty there, so a header holding only exchange
        // and routingKey leaves queue as it was. Header values are cast to String, so a non-text
        // value would throw ClassCastException.
        if(StringUtil.isEmpty(cpisTranMessagePo.getExchange())&& StringUtil.isNotEmpty(cpisTranMessagePo.getMessageHeader())){
            JSONObject jsonObjectHeader=JSONObject.parseObject(cpisTranMessagePo.getMessageHeader());
            if(StringUtil.isNotEmpty((String)jsonObjectHeader.get("exchange"))) {
                cpisTranMessagePo.setExchange((String) jsonObjectHeader.get("exchange"));
            }
            if(StringUtil.isNotEmpty((String)jsonObjectHeader.get("routingKey"))) {
                cpisTranMessagePo.setRoutingKey((String) jsonObjectHeader.get("routingKey"));
            }
            if(StringUtil.isNotEmpty((String)jsonObjectHeader.get("queue"))) {
                cpisTranMessagePo.setQueue((String) jsonObjectHeader.get("queue"));
            }
        }

         // The update count is not checked; the message is published again after the save either
         // way.
         baseMapper.updateById(cpisTranMessagePo);
        CpisMessageProductorUtil.send(cpisTranMessagePo);
    }


    /**
     * 获取发送失败的消息列表
     */
    @Override
    public List<CpisTranMessagePo> getFailTranMessageList(QueryWrapper<CpisTranMessagePo> queryWrapper){
        // Plain list: which messages count as failed is decided entirely by the caller's wrapper.
        return list(queryWrapper);
    }

    /**
     * 获取发送失败的消息列表
     */
    @Override
    public List<CpisTranMessagePo> getFailTranMessageList(List<String> bizKeyList ,Integer addSendTimeMin,Integer addAckTimeMin){
        // The failure selection and the use of the two minute values happen in the mapper query.
        return  this.baseMapper.getFailTranMessageList(bizKeyList,addSendTimeMin,addAckTimeMin);
    }

    /**
     * 获取消息列表
     */
    @Override
    public List<CpisTranMessagePo> getTranMessageList(QueryWrapper<CpisTranMessagePo> queryWrapper){
        return list(queryWrapper);
    }

    @Override
    public Page<CpisTranMessagePo>  listByPage(final CpisBaseTranMessageIo cpisBaseTranMessageIo)  {

        // Filters are added only for given inputs: states when non-null, strings when non-empty,
        // and time ranges when the array has exactly two entries, read as inclusive start and end;
        // results come newest first.
        QueryWrapper<CpisTranMessagePo> queryWrapper = new QueryWrapper<>();
        if(cpisBaseTranMessageIo.getAckState() !=null ) {
            queryWrapper.eq("ack_state", cpisBaseTranMessageIo.getAckState()) ;
        }
        if(cpisBaseTranMessageIo.getSendState()!=null ) {
            queryWrapper.eq("send_state", cpisBaseTranMessageIo.getSendState()) ;
        }
        if(StringUtil.isNotEmpty(cpisBaseTranMessageIo.getSource())) {
            queryWrapper.eq("source",  cpisBaseTranMessageIo.getSource()) ;
        }
        if(StringUtil.isNotEmpty(cpisBaseTranMessageIo.getSrcBiz())) {
            queryWrapper.eq("src_biz", cpisBaseTranMessageIo.getSrcBiz()) ;
        }
        if(StringUtil.isNotEmpty(cpisBaseTranMessageIo.getSrcBizId())) {
            queryWrapper.eq("src_biz_id", cpisBaseTranMessageIo.getSrcBizId()) ;
        }
        if(StringUtil.isNotEmpty(cpisBaseTranMessageIo.getTgtObj())) {
            queryWrapper.eq("tgt_obj", cpisBaseTranMessageIo.getTgtObj()) ;
        }
        if(StringUtil.isNotEmpty(cpisBaseTranMessageIo.getTgtObjBiz())) {
            queryWrapper.eq("tgt_obj_biz", cpisBaseTranMessageIo.getTgtObjBiz()) ;
        }
        if(cpisBaseTranMessageIo.getCreateTimeArea() !=null && cpisBaseTranMessageIo.getCreateTimeArea().length==2) {
            queryWrapper.ge("create_time", cpisBaseTranMessageIo.getCreateTimeArea()[0]);
            queryWrapper.le("create_time", cpisBaseTranMessageIo.getCreateTimeArea()[1]);
        }
        if(cpisBaseTranMessageIo.getSendTimeArea() !=null && cpisBaseTranMessageIo.getSendTimeArea().length==2) {
            queryWrapper.ge("send_time", cpisBaseTranMessageIo.getSendTimeArea()[0]);
            queryWrapper.le("send_time", cpisBaseTranMessageIo.getSendTimeArea()[1]);
        }
        queryWrapper.orderByDesc("create_time");

        // Paging from page, else from current and size of CpisBaseIo.
        Page page = cpisBaseTranMessageIo.getPage() != null ? cpisBaseTranMessageIo.getPage() : new Page(cpisBaseTranMessageIo.getCurrent(), cpisBaseTranMessageIo.getSize());
        return page(page, queryWrapper);
    }



}
