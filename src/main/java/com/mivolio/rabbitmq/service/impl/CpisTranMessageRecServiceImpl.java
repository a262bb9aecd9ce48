/*
 * Stores transfer messages received from other services, records how processing went, and reports
 * receipt back to the senders. Rows enter through addMessageRecByCpisTranMessage or
 * handleMessageRec, both with process and notify states at 0, or through add with whatever the
 * caller set. updateStateByOk and updateStateByFailed then record the outcome and count the
 * attempts. toNotifyTranMessageAck later gathers recent rows not yet reported, groups them by
 * source and calls that source's Feign client, and handleRecSendStates passes the ids to the
 * mapper only on a true answer.
 */
package com.mivolio.rabbitmq.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.mivolio.exception.config.CpisR;
import com.mivolio.fegin.FeginEquipmentService;
import com.mivolio.fegin.FeginExtendService;
import com.mivolio.fegin.FeginInspectionService;
import com.mivolio.fegin.FeginMaterialService;
import com.mivolio.fegin.FeginTicketsService;
import com.mivolio.fegin.FeginWorkOrderService;
import com.mivolio.rabbitmq.io.CpisBaseTranMessageRecIo;
import com.mivolio.rabbitmq.mapper.CpisTranMessageRecMapper;
import com.mivolio.rabbitmq.po.CpisTranMessagePo;
import com.mivolio.rabbitmq.po.CpisTranMessageRecPo;
import com.mivolio.rabbitmq.service.CpisTranMessageRecService;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.cloud.entity.APIResult;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class CpisTranMessageRecServiceImpl extends ServiceImpl<CpisTranMessageRecMapper, CpisTranMessageRecPo> implements CpisTranMessageRecService {

    /**
     * One Feign client per sender; toNotifyTranMessageAck uses the client whose case matches a
     * row's source, and this first client also serves getStateListByIds.
     */
    @Resource
    private FeginExtendService feginExtendService;

    @Resource
    private FeginTicketsService feginTicketsService;

    @Resource
    private FeginWorkOrderService feginWorkOrderService;

    @Resource
    private FeginInspectionService feginInspectionService;

    @Resource
    private FeginEquipmentService feginEquipmentService;

    @Resource
    private FeginMaterialService feginMaterialService;
    /**
     * 获取详情
     * @param id  主键号
     * @return 返回传输信息详情
     */
    @Override
    public CpisTranMessageRecPo getDetail(String  id) {
        // selectById gives null when no row has this id, and that null is what the caller gets.
        CpisTranMessageRecPo cpisTranMessageRecDO=baseMapper.selectById(id);
        if(cpisTranMessageRecDO  == null){
            return   null;
        }
        return  cpisTranMessageRecDO;
    }

    /**
     * 根据cpisTranMessagePo添加消息接收表
     * @return 返回新增结果
     */
    @Override
    public boolean addMessageRecByCpisTranMessage(CpisTranMessagePo po){
        CpisTranMessageRecPo cpisTranMessageRecPo=new CpisTranMessageRecPo();

        // The received row reuses the sender's message id as its own key and stores the sender's
        // srcBizId as mqId, so the ids later sent back by toNotifyTranMessageAck are the sender's
        // own ids.
        cpisTranMessageRecPo.setId(po.getId());
        cpisTranMessageRecPo.setTxId(po.getTxId());
        cpisTranMessageRecPo.setMessageContent(po.getMessageContent());
        cpisTranMessageRecPo.setMessageTopic(po.getMessageTopic());
        // Process state, attempt count and notify-sender state all start at 0; the update methods
        // raise the count, and toNotifyTranMessageAck selects rows whose notify state is still 0.
        cpisTranMessageRecPo.setProcessState(0);
        cpisTranMessageRecPo.setProcessNum(0);
        cpisTranMessageRecPo.setMqId(po.getSrcBizId());
        cpisTranMessageRecPo.setProcessTime(new Date());
        cpisTranMessageRecPo.setCreateTime(new Date());
        cpisTranMessageRecPo.setUpdateTime(new Date());
        cpisTranMessageRecPo.setSource(po.getSource());
        cpisTranMessageRecPo.setNotifySenderState(0);
        cpisTranMessageRecPo.setTgtObjBiz(po.getTgtObjBiz());

        return baseMapper.insert(cpisTranMessageRecPo)>0;
    }

    /**
     * 新增
     * @return 返回新增结果
     */
    @Override
    public boolean add(CpisTranMessageRecPo cpisTranMessageRecPo) {
        // Only the two timestamps are filled in; the id, states and every other field are stored
        // as the caller left them.
        cpisTranMessageRecPo.setCreateTime(new Date());
        cpisTranMessageRecPo.setUpdateTime(new Date());

        return baseMapper.insert(cpisTranMessageRecPo)>0;
    }

    /**
     * 修改
     * @return 返回修改结果
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public boolean edit(final CpisTranMessageRecPo cpisTranMessageRecPo) {
        // Only the update time is stamped; the row is matched by the id held in the object.
        cpisTranMessageRecPo.setUpdateTime(new Date());
        return baseMapper.updateById(cpisTranMessageRecPo)>0;
    }

    /**
     * 处理接收的传输消息
     * @param vars 传递各参数
     * @return 处理结果
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public boolean handleMessageRec(Map<String, Object> vars){
        CpisTranMessageRecPo cpisTranMessageRecPo=new CpisTranMessageRecPo();
        // vars.get returns Object, so String.valueOf turns a missing key into the text "null"
        // rather than a null field; a map without "source", for example, stores that text as
        // source, and toNotifyTranMessageAck's switch then falls to default for it.
        cpisTranMessageRecPo.setId(String.valueOf(vars.get("id")));
        cpisTranMessageRecPo.setTxId(String.valueOf(vars.get("txId")));
        cpisTranMessageRecPo.setMessageContent(String.valueOf(vars.get("messageContent")));
        cpisTranMessageRecPo.setMessageTopic(String.valueOf(vars.get("messageTopic")));
        cpisTranMessageRecPo.setCreateTime(new Date());
        cpisTranMessageRecPo.setProcessTime(new Date());
        cpisTranMessageRecPo.setCreateUser(String.valueOf(vars.get("createUser")));
        cpisTranMessageRecPo.setCreateUserId(String.valueOf(vars.get("createUserId")));
        // Same starting states as addMessageRecByCpisTranMessage, but the creator fields come from
        // the map and mqId comes from its srcBizId entry.
        cpisTranMessageRecPo.setProcessNum(0);
        cpisTranMessageRecPo.setProcessState(0);
        cpisTranMessageRecPo.setMqId(String.valueOf(vars.get("srcBizId")));
        cpisTranMessageRecPo.setSource(String.valueOf(vars.get("source")));
        cpisTranMessageRecPo.setNotifySenderState(0);
        cpisTranMessageRecPo.setTgtObjBiz(String.valueOf(vars.get("tgtObjBiz")));

        return baseMapper.insert(cpisTranMessageRecPo)>0;
    }

    /**
     * tranMessageRec更新为处理成功
     * @return 返回修改结果
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public boolean updateStateByOk(String id) {
        // Precondition: the id must name an existing row with a non-null processNum, since the
        // following lines dereference and unbox them.
        CpisTranMessageRecPo cpisTranMessageRecPo = baseMapper.selectById(id);

        cpisTranMessageRecPo.setUpdateTime(new Date());
        // 20 is written on success; processNum counts every recorded outcome, so a row that failed
        // once and then succeeded ends with state 20 and count 2.
        cpisTranMessageRecPo.setProcessState(20);
        cpisTranMessageRecPo.setProcessNum(cpisTranMessageRecPo.getProcessNum() + 1);

        return baseMapper.updateById(cpisTranMessageRecPo) > 0;
    }

    /**
     * tranMessageRec更新为处理失败
     * @return 返回修改结果
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public boolean updateStateByFailed(String id) {
        CpisTranMessageRecPo cpisTranMessageRecPo = baseMapper.selectById(id);

        cpisTranMessageRecPo.setUpdateTime(new Date());
        // 30 is written on failure; like the success path it adds one to processNum, so repeated
        // failures keep counting up.
        cpisTranMessageRecPo.setProcessState(30);
        cpisTranMessageRecPo.setProcessNum(cpisTranMessageRecPo.getProcessNum() + 1);

        return baseMapper.updateById(cpisTranMessageRecPo) > 0;
    }

    /**
     * tranMessageRec更新为处理失败
     * @return 返回修改结果
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public boolean updateStateByFailed(String id,String remark) {
        // Same precondition as the other updates, and remark must not be null because its length
        // is read.
        CpisTranMessageRecPo cpisTranMessageRecPo = baseMapper.selectById(id);

        cpisTranMessageRecPo.setUpdateTime(new Date());
        cpisTranMessageRecPo.setProcessState(30);
        cpisTranMessageRecPo.setProcessNum(cpisTranMessageRecPo.getProcessNum() + 1);
        // Remarks shorter than 512 characters are kept whole and longer ones are cut to their
        // first 510, so a 511-character remark stays 511 while a 600-character one becomes 510.
        if(remark.length()<512) {
            cpisTranMessageRecPo.setRemark(remark);
        }else{
            cpisTranMessageRecPo.setRemark(remark.substring(0,510));
        }

        return baseMapper.updateById(cpisTranMessageRecPo) > 0;
    }


    @Override
    public void toNotifyTranMessageAck() {
        QueryWrapper<CpisTranMessageRecPo> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("notify_sender_state", 0);

        // The lower bound is the day three days back, formatted as an eight-digit yyyyMMdd text
        // and compared with create_time by the database, so older rows are no longer picked up
        // even if their notify state stays 0.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMdd");
        calendar.add(Calendar.DATE, -3);  //三天前的日期
        String three_days_ago=sdf.format(calendar.getTime());
        queryWrapper.ge("create_time", three_days_ago);

        List<CpisTranMessageRecPo> lists = list(queryWrapper);

        // groupingBy rejects a null key, so every selected row needs a non-null source; with no
        // candidate rows the map is empty and the loop does nothing.
        Map<String, List<String>>  mapIds=lists.stream().collect(Collectors.groupingBy(CpisTranMessageRecPo::getSource,Collectors.mapping(CpisTranMessageRecPo::getId,Collectors.toList())));

        for (String key  : mapIds.keySet()) {
            // Each known source goes to its own Feign client; any other source hits default, so
            // those rows keep notify state 0 and are selected again on later runs while still
            // inside the three-day window.
            switch(key){
                case"flow":
                    handleRecSendStates(feginExtendService.ackTranMessage(mapIds.get(key)),mapIds.get(key) );
                    break;
                case"cpis-provider-tickets":
                    handleRecSendStates(feginTicketsService.ackTranMessage(mapIds.get(key)),mapIds.get(key) );
                    break;
                case"cpis-provider-workorder":
                    handleRecSendStates(feginWorkOrderService.ackTranMessage(mapIds.get(key)), mapIds.get(key));
                    break;
                case"cpis-provider-equipment":
                    handleRecSendStates(feginEquipmentService.ackTranMessage(mapIds.get(key)), mapIds.get(key));
                    break;
                case"cpis-provider-material":
                    handleRecSendStates(feginMaterialService.ackTranMessage(mapIds.get(key)), mapIds.get(key));
                    break;
                case"cpis-provider-inspection":
                    handleRecSendStates(feginInspectionService.ackTranMessage(mapIds.get(key)),mapIds.get(key) );
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * 获取处理失败的列表
     */
    @Override
    public List<CpisTranMessageRecPo> getHandleFailMessageList() {
        // Which rows count as failed is decided by the mapper query, not here.
        return  this.baseMapper.getHandleFailMessageList();
    }

    /**
     * 根据id列表获取状态值
     */
    @Override
    public Map<String,String> getStateListByIds(List<String> ids){
        // Starts as an empty map so a null result from the remote call still returns a map;
        // otherwise the result's data is returned as is, and it may itself be null.
        Map<String,String> data = new HashMap<>();

        APIResult<Map<String,String>> result = feginExtendService.getFlowStateBySrcId(ids);
        if (  result != null){

            data  = result.getData();
        }

        return  data;
    }


    @Override
    public Page<CpisTranMessageRecPo>  listByPage(final CpisBaseTranMessageRecIo cpisBaseTranMessageRecIo)  {
        // Paging from page, else from current and size of CpisBaseIo.
        Page page = cpisBaseTranMessageRecIo.getPage() != null ? cpisBaseTranMessageRecIo.getPage() : new Page(cpisBaseTranMessageRecIo.getCurrent(), cpisBaseTranMessageRecIo.getSize());
        // Each filter is added only when its input is given: strings must be non-empty, states
        // non-null, and a time range must have exactly two entries, read as inclusive start and
        // end.
        QueryWrapper<CpisTranMessageRecPo> queryWrapper = new QueryWrapper<>();
        if(StringUtil.isNotEmpty(cpisBaseTranMessageRecIo.getSource())) {
            queryWrapper.eq("source",  cpisBaseTranMessageRecIo.getSource()) ;
        }
        if(StringUtil.isNotEmpty(cpisBaseTranMessageRecIo.getMqId())) {
            queryWrapper.eq("mq_id",  cpisBaseTranMessageRecIo.getMqId()) ;
        }
        if(StringUtil.isNotEmpty(cpisBaseTranMessageRecIo.getTgtObjBiz())) {
            queryWrapper.eq("tgt_obj_biz",  cpisBaseTranMessageRecIo.getTgtObjBiz()) ;
        }
        if(cpisBaseTranMessageRecIo.getProcessState()!=null ) {
            queryWrapper.eq("process_state",  cpisBaseTranMessageRecIo.getProcessState()) ;
        }

        if(cpisBaseTranMessageRecIo.getNotifySenderState()!=null ) {
            queryWrapper.eq("notify_sender_state",  cpisBaseTranMessageRecIo.getNotifySenderState()) ;
        }

        // An array of any other length is ignored rather than rejected, so no create-time filter
        // applies.
        if(cpisBaseTranMessageRecIo.getCreateTimeArea() !=null && cpisBaseTranMessageRecIo.getCreateTimeArea().length==2) {
            queryWrapper.ge("create_time", cpisBaseTranMessageRecIo.getCreateTimeArea()[0]);
            queryWrapper.le("create_time", cpisBaseTranMessageRecIo.getCreateTimeArea()[1]);
        }

        if(cpisBaseTranMessageRecIo.getProcessTimeArea() !=null && cpisBaseTranMessageRecIo.getProcessTimeArea().length==2) {
            queryWrapper.ge("process_time", cpisBaseTranMessageRecIo.getProcessTimeArea()[0]);
            queryWrapper.le("process_time", cpisBaseTranMessageRecIo.getProcessTimeArea()[1]);
        }

        // Newest rows come first within the page.
        queryWrapper.orderByDesc("create_time");
        return page(page, queryWrapper);
    }

    /**
     * Passes the ids to the mapper only when there is at least one id and the sender answered with
     * data true; a null result, null data or false leaves the rows for the next run.
     */
    public void   handleRecSendStates(APIResult<Boolean> result,List<String> ids)     {
        if (ids.size() > 0 && result != null && result.getData() != null){
            if (result.getData()) {
                this.baseMapper.updateSendStatesByIds(ids);
            }
        }
    }


    /**
     * Same rule for clients that answer with CpisR instead of APIResult; which overload runs is
     * fixed at compile time by the Feign method's return type.
     */
    public void   handleRecSendStates(CpisR<Boolean> result,List<String> ids)     {
        if (ids.size() > 0 && result != null && result.getData() != null){
            if (result.getData()) {
                this.baseMapper.updateSendStatesByIds(ids);
            }
        }
    }


}
