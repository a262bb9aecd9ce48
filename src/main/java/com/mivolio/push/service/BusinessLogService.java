/*
 * Stores business change logs and pushes pending ones to the message queue in batches.
 * writeBusinessChangeLog saves a log only when its business type is a key of the
 * "ChangeBusinessType" dictionary. pushChangeBusinessLog runs only if a configured biz code is
 * among those keys. It holds the "biz_log_push" row lock from DataLockService while it marks rows
 * as sent and publishes them, and it frees the lock at the last batch. Messages go out through a
 * static producer, which init replaces with the injected bean, so sendMq can stay static.
 */
package com.mivolio.push.service;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.mivolio.fegin.FeginPlatformService;
import com.mivolio.push.mapper.BusinessLogMapper;
import com.mivolio.push.po.BusinessLogBean;
import com.mivolio.push.po.DataLockBean;
import com.mivolio.push.vo.CustMessageVo;
import com.mivolio.push.vo.PubMessageVo;
import com.mivolio.rabbitmq.constants.QueueConstants;
import com.mivolio.rabbitmq.producer.BusinessLogQueueProducer;
import com.mivolio.rabbitmq.producer.ICpisQueueProducer;
import com.lc.ibps.base.saas.context.TenantContext;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.mq.core.model.DefaultMessage;
import com.lc.ibps.common.cat.persistence.entity.DictionaryPo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import net.sf.json.JSONArray;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class BusinessLogService  extends ServiceImpl<BusinessLogMapper, BusinessLogBean>  {

    /**
     * 用户抓取业务表中数据的个数配置
     */
    @Value("${cpis.business.push.num:10}")
    private Integer num;
    /**
     * 用户抓取业务表中数据的个数总和
     */
    @Value("${cpis.business.push.totalNum:100}")
    private Integer totalNum;

    /**
     * 表示当前推送的业务;
     */
    @Value("#{'${cpis.business.push.bizCode:push}'.split(',')}")
    private List<String> bizCodeList;

    /**
     * 当前服务名称
     */
    @Value("${spring.application.name}")
    private String serverName;

    @Resource
    private FeginPlatformService feginPlatformService;

    @Resource
    private DataLockService dataLockService;

    /**
     * mq发送工具
     */
    private static ICpisQueueProducer<DefaultMessage<?>> cpisMessageQueueProducer = new BusinessLogQueueProducer<>();

    @Autowired
    @Qualifier("BusinessLogQueueProducer")
    private ICpisQueueProducer<DefaultMessage<?>> cpisMessageQueueProducerTemp = new BusinessLogQueueProducer<>();

    /**
     * 初始化
     */
    @PostConstruct
    public void init() {
        // This copies the Spring-managed producer into the static field that sendMq uses. Until
        // init runs, the static field holds the instance created with new.
        cpisMessageQueueProducer = cpisMessageQueueProducerTemp;
    }

    /**
     * 记录变动日志VO
     * @param businessLogBean
     */
    public void writeBusinessChangeLog(BusinessLogBean businessLogBean) {
        APIResult<List<DictionaryPo>> result = feginPlatformService.findByTypeKey("ChangeBusinessType");
        boolean flag = true;
        // If the dictionary is empty, flag stays true and the log is dropped without an error.
        if(result.getData().size() > 0) {
            for (DictionaryPo dictionaryPo : result.getData()) {
                //如果解析到非当前业务直接丢弃掉
                if (dictionaryPo.getKey().equals(businessLogBean.getBusinessType())) {
                    flag = false;
                    break;
                }
            }
        }
        if(flag) {
            return;
        }
        //如果是新增或修改状态，业务ID必填
        if("add".equals(businessLogBean.getChangeType())||"edit".equals(businessLogBean.getChangeType())){
            if(StringUtils.isBlank(businessLogBean.getBusinessId())){
                throw new RuntimeException("新增/修改状态业务ID必填");
            }
        }
        BusinessLogBean businessLog = new BusinessLogBean();
        // The caller's bean is copied, so save fills its generated fields on the copy and not on
        // the argument.
        BeanUtils.copyProperties(businessLogBean, businessLog);
        this.save(businessLog);
    }

    /**
     * 推送变动的业务日志
     */
    public void pushChangeBusinessLog() throws InterruptedException {

        boolean flag = true;
        // bizCodeList comes from splitting the property on commas and defaults to the single entry
        // "push".
        if(bizCodeList.size()>0){
            APIResult<List<DictionaryPo>> result = feginPlatformService.findByTypeKey("ChangeBusinessType");
            if(result.getData().size() > 0) {
                for (DictionaryPo dictionaryPo : result.getData()) {
                    //如果解析到非当前业务直接丢弃掉
                    if (bizCodeList.contains(dictionaryPo.getKey())) {
                        flag = false;
                        break;
                    }
                }
            }
        }
        //如果非当前业务直接返回
        if(flag){
            return;
        }
        //查询是否有业务数据锁,如果有数据锁拉取的数据按照需要体现
        List<DataLockBean> dataLockBeanList = dataLockService.list(new QueryWrapper<DataLockBean>().eq("data_lock_code", "biz_log_push"));
        // Without a "biz_log_push" lock row nothing is pushed, and the caller is told.
        if(dataLockBeanList.size()==0){
            throw new RuntimeException("没有配置数据锁");
        }

        // A return of 0 means the lock was not taken. The 60 is passed to the mapper as the lock's
        // expiry interval.
        int lockCount = dataLockService.getDataLock("biz_log_push",60);
        if(lockCount==0){
            //如果没有拿到锁，休眠10秒钟后再尝试一次
            for (int i=0;i<6;i++){
                Thread.sleep(10000);
                lockCount = dataLockService.getDataLock("biz_log_push",60);
                if(lockCount>0){
                    break;
                }else{
                    return;
                }

            }
        }
        //1.更新数据状态
        baseMapper.updateState();

        // 2.根据发送条件查询数据
        List<BusinessLogBean> businessList = baseMapper.findList(this.totalNum);
        List<BusinessLogBean> businessLogList = new ArrayList<>();
        List<BusinessLogBean> businessLogBeanList = new ArrayList<>();

        // 2.1根据业务ID去重，每个业务ID只保留第一条
        businessList.forEach(businessLogBean -> {
            // This keeps the first row for each business ID, in query order. Objects.equals also
            // treats all null IDs as one ID, so only one such row is kept.
            if(businessLogList.size() == 0){
                businessLogList.add(businessLogBean);
            } else {
                Optional<BusinessLogBean> businessLogOptional = businessLogList.stream()
                        .filter(collected -> Objects.equals(collected.getBusinessId(),
                                businessLogBean.getBusinessId()))
                        .findAny();
                if (!businessLogOptional.isPresent()) {
                    businessLogList.add(businessLogBean);
                }
            }
        });
        // 2.2已有锁定状态为1的数据时，不再加入发送集合
        businessLogList.forEach(businessLogBean -> {
            // The first row is always taken. After that, rows are added only while no collected
            // row has lockState 1. For example, [a(0), b(1), c(0)] keeps a and b, and [a(1), b(0)]
            // keeps only a.
            if(businessLogBeanList.size() == 0){
                businessLogBeanList.add(businessLogBean);
            } else {
                Optional<BusinessLogBean> businessLogOptional = businessLogBeanList.stream()
                        .filter(collected -> collected.getLockState()==1)
                        .findAny();
                if (!businessLogOptional.isPresent()) {
                    businessLogBeanList.add(businessLogBean);
                }
            }
        });
        // 初始化发送MQ封装
        PubMessageVo pubMessageVo = new PubMessageVo();
        // The UUID serves as the message ID, the batch ID written on each row (see getList) and
        // the MQ sender ID. The same pubMessageVo is reused for every batch.
        pubMessageVo.setMsgId(String.valueOf(UUID.randomUUID()));
        pubMessageVo.setService(this.serverName);

        List<CustMessageVo> custMessageVoList = new ArrayList<>();
        // Single-element arrays hold counters that the lambda below must change, because captured
        // locals must be effectively final.
        int[] count = {0};
        // This is the number of batches, rounded up: 23 rows with num 10 give 2 + 1 = 3.
        int countNum = businessLogBeanList.size()/num+(businessLogBeanList.size()%num!=0?1:0);
        int[] batchSize = {num};
        // With an empty list nothing is sent, and the lock is freed here.
        if(businessLogBeanList.isEmpty()){
            // The early free is needed because the per-row loop below, which normally frees the
            // lock, does not run for an empty list.
            dataLockService.freeDataLock("biz_log_push");
        }
        businessLogBeanList.forEach(businessLogBean -> {
            // 更新每次发送变动的数据的信息
            businessLogBean.setSendStatus(10);
            businessLogBean.setLockState(1);
            businessLogBean.setLockTime(new Date());
            businessLogBean.setSendTime(new Date());
            businessLogBean.setSendNum(businessLogBean.getSendNum()+1);
            businessLogBean.setBatckId(pubMessageVo.getMsgId());
            // Each row is marked as sent and locked in the database before its message is
            // published.
            updateById(businessLogBean);
            // 配置消息体
            CustMessageVo custMessageVo = new CustMessageVo();
            custMessageVo.setBizType(businessLogBean.getBusinessType());
            custMessageVo.setChangeType(businessLogBean.getChangeType());
            custMessageVo.setLogId(businessLogBean.getLogId());
            custMessageVo.setBusinessId(businessLogBean.getBusinessId());
            custMessageVo.setBizData(businessLogBean.getBusinessInfo());
            custMessageVo.setCompanyId(businessLogBean.getCompanyId());
            custMessageVo.setChangeTime(businessLogBean.getChangeTime());
            custMessageVoList.add(custMessageVo);
            //如果是最后一批数据，解锁以便后续拉取其他的数据;
            if(countNum-1==count[0]){
                // In the last batch, the batch size becomes the remainder. With 23 rows and num
                // 10, count reaches 2 after two full sends of 10, so batchSize becomes 3 and the
                // lock is freed.
                batchSize[0] = businessLogBeanList.size()%num != 0 ?businessLogBeanList.size()%num:num;
                dataLockService.freeDataLock("biz_log_push");
            }
            // This keeps buffering until the buffer reaches batchSize, then increments count and
            // sends. In the example, rows 21 and 22 return here, and row 23 triggers the send.
            if(businessLogBeanList.size()>count[0]*batchSize[0] && custMessageVoList.size()!=batchSize[0]){
                return;
            }else{
                count[0]++;
            }
            // 配置参数
            pubMessageVo.setBizInfos(JSONArray.fromObject(custMessageVoList).toString());
            // 发送消息
            sendMq(pubMessageVo);
            // Clearing is possible because bizInfos already holds the batch as a serialized JSON
            // string, so the sent message does not change.
            custMessageVoList.clear();
        });
    }

    /**
     * mq发送方法
     */
    private static void sendMq(PubMessageVo pubMessageVo) {
        //编辑消息
        DefaultMessage message = new DefaultMessage();
        // The tenant is read from the calling thread's context at send time.
        message.setTenantId(TenantContext.getCurrentTenantId());
        message.setMessageType("change-log");
        message.setRouting("cpis-provider-push");
        message.setExchange(QueueConstants.CpisMessage.EXCHANGE_CPIS_MESSAGE);
        message.setQueue("cpis-provider-push");
        message.setSenderId(pubMessageVo.getMsgId());

        message.setData(pubMessageVo);
        //消息生产者不需要知道接收者是什么，只需要消息一致即可
        cpisMessageQueueProducer.push(message);
    }

    /**
     * 根据批次ID查询业务数据;
     */
    public List<BusinessLogBean> getList(String batckId) {
        // This returns the rows stamped with one push's message ID in pushChangeBusinessLog.
        return baseMapper.getList(batckId);
    }
}
