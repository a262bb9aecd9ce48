package com.mivolio.rabbitmq.service;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.IService;
import com.mivolio.rabbitmq.io.CpisBaseTranMessageRecIo;
import com.mivolio.rabbitmq.po.CpisTranMessagePo;
import com.mivolio.rabbitmq.po.CpisTranMessageRecPo;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * Service for received transfer messages. A record starts at processState 0 and moves to 20 on
 * success or 30 on failure. notifySenderState stays 0 until the sending service has been told of
 * the result. processNum counts every completed attempt.
 */
@Component
public   interface CpisTranMessageRecService extends IService<CpisTranMessageRecPo> {


    /**
     * 获取详情
     * @param id  主键号
     * @return 返回传输信息详情
     */
    CpisTranMessageRecPo getDetail(String id);


    /**
     * 新增
     * @return 返回新增结果
     */
    boolean add(CpisTranMessageRecPo cpisTranMessageRecPo);



    /**
     * 根据cpisTranMessagePo添加消息接收表
     * @return 返回新增结果
     */
    boolean addMessageRecByCpisTranMessage(CpisTranMessagePo cpisTranMessagePo);



    /**
     * 修改
     * @return 返回修改结果
     */
    boolean edit(CpisTranMessageRecPo cpisTranMessageRecPo);


    /**
     * 处理接收的传输消息
     * @param vars 传递各参数
     * @return 处理结果
     */
    boolean handleMessageRec(Map<String, Object> vars);


    /**
     * tranMessageRec更新为处理成功
     * @return 返回修改结果
     */
    boolean updateStateByOk(String id);


    /**
     * tranMessageRec更新为处理失败
     * @return 返回修改结果
     */
    boolean updateStateByFailed(String id);

    /**
     * tranMessageRec更新为处理失败
     * @return 返回修改结果
     */
    boolean updateStateByFailed(String id,String remark);

    /**
     * 通知tranMessage，发送方处理状态
     */
    void toNotifyTranMessageAck();

    /**
     * 获取处理失败的列表
     */
    public List<CpisTranMessageRecPo> getHandleFailMessageList();


    /**
     * 根据id列表获取状态值
     */
    public Map<String,String> getStateListByIds(List<String> ids);

    /**
     * 分页查询接收传输消息表
     * @param cpisBaseTranMessageRecIo  参数对象
     * @return 返回分页对象
     */
    public Page<CpisTranMessageRecPo> listByPage(final CpisBaseTranMessageRecIo cpisBaseTranMessageRecIo)  ;

}
