package com.mivolio.rabbitmq.consumer;

import com.lc.ibps.cloud.mq.core.model.Message;

import org.springframework.stereotype.Service;

/**
 * 消息队列消费者
 */
@Service
public interface ICpisQueueConsumer<M extends Message<?>> {

    /**
     * 弹出（队列中取出）数据対象
     *
     * @param message 消息
     */
    void popup(M message);
}
