/*
 * Records business changes and pushes pending change entries to a message queue. feginPushService
 * and cpisBusinessLogService stay null until init copies the injected instance fields into them,
 * so the static methods depend on a container having created an instance and run init first.
 * writeBusinessChangeLog looks up the business type through the Feign service and saves a
 * CpisBusinessLogPo built from its arguments. sendMq(int) fetches entries from the log service's
 * getSendList and turns each into a DefaultMessage pushed through the queue producer.
 */
package com.mivolio.changeLog;

import com.alibaba.fastjson.JSONObject;
import com.mivolio.changeLog.po.CpisBusinessLogPo;
import com.mivolio.changeLog.service.CpisBusinessLogService;
import com.mivolio.fegin.FeginExtendService;
import com.mivolio.rabbitmq.constants.QueueConstants;
import com.mivolio.rabbitmq.producer.CpisBusinessLogQueueProducer;
import com.mivolio.rabbitmq.producer.ICpisQueueProducer;
import com.lc.ibps.base.saas.context.TenantContext;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.mq.core.model.DefaultMessage;

import java.util.Date;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * 变更日志工具类
 */
public class ChangeLogUtil {


    private static FeginExtendService feginPushService ;

   private static CpisBusinessLogService cpisBusinessLogService ;

    /**
     * Starts as a fresh CpisBusinessLogQueueProducer and is replaced by the injected producer when
     * init runs.
     */
    private static ICpisQueueProducer<DefaultMessage<?>> cpisMessageQueueProducer =  new CpisBusinessLogQueueProducer<>();

    @Resource
    private FeginExtendService getFeginPushServiceTemp ;

    @Resource
    private CpisBusinessLogService cpisBusinessLogServiceTemp ;

    @Autowired
    @Qualifier("CpisBusinessLogQueueProducer")
    private ICpisQueueProducer <DefaultMessage<?>> cpisMessageQueueProducerTemp =  new CpisBusinessLogQueueProducer<>();

    /**
     * Copies the injected instances into the static fields so the static methods can reach them;
     * the static methods have no other way to get these services.
     */
    @PostConstruct
    public void init() {
        feginPushService = getFeginPushServiceTemp;
        cpisBusinessLogService = cpisBusinessLogServiceTemp;
        cpisMessageQueueProducer = cpisMessageQueueProducerTemp;
    }

    //写变更日志
    public static void   writeBusinessChangeLog(String bizType,String changeType, String businessId, String changeuser, Date changeTime,String companyId,JSONObject bizBean ) {
        // The business type is checked first, and no entry is saved unless this lookup returns
        // state 0.
        APIResult r = feginPushService.getByBusinessType(bizType);
        if (r.getState() == 0) {

            CpisBusinessLogPo cpisBusinessLogPo = new CpisBusinessLogPo();
            cpisBusinessLogPo.setBusinessType(bizType);
            // Stores the bean as a JSON string; a null bizBean throws NullPointerException here,
            // before anything is saved.
            cpisBusinessLogPo.setBusinessInfo(bizBean.toJSONString());
            cpisBusinessLogPo.setChangeTime(changeTime);
            cpisBusinessLogPo.setBusinessId(businessId);
            cpisBusinessLogPo.setChangeType(changeType);
            cpisBusinessLogPo.setChangeuser(changeuser);
            cpisBusinessLogPo.setCompanyId(companyId);
            // sendStatus, sendTime and sendNum are not set here, so the saved object carries a
            // null status and a send count of 0.
            cpisBusinessLogService.save(cpisBusinessLogPo);
        }
    }

    /**
     * intervalSecond is passed unchanged to getSendList, which decides which entries are due for
     * sending.
     */
    public static void sendMq(int intervalSecond) {
        List<CpisBusinessLogPo> list = cpisBusinessLogService.getSendList(intervalSecond);

        // Pushes the entries one by one in list order; nothing here changes their send status or
        // count.
        list.stream().forEach(cpisBusinessLogPo -> sendMq(cpisBusinessLogPo));
    }

    private static void sendMq(CpisBusinessLogPo cpisBusinessLogPo) {
        DefaultMessage message = new DefaultMessage();
        // The tenant comes from the current thread's context at send time, not from the log entry.
        message.setTenantId(TenantContext.getCurrentTenantId());
        message.setMessageType("change-log");
        message.setRouting("cpis-provider-push");
        message.setExchange(QueueConstants.CpisMessage.EXCHANGE_CPIS_MESSAGE);
        message.setQueue("cpis-provider-push");
        // The log id is used as the sender id, so each message carries the id of the entry it came
        // from.
        message.setSenderId(cpisBusinessLogPo.getLogId());
        message.setData(cpisBusinessLogPo);
        cpisMessageQueueProducer.push(message);

    }
}
