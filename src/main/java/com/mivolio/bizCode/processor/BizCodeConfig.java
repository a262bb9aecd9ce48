package com.mivolio.bizCode.processor;

import com.mivolio.bizCode.BizCodeUtil;

import org.springframework.context.annotation.Configuration;

@Configuration
public class BizCodeConfig  {
    /**
     * @Description: 获取字段筛选配置
     **/
    public static CpisBizCodeConfigPo getCpisBizCodeConfig(String procDefKey) {
        // Relies on BizCodeUtil.init having set the static client.
        return BizCodeUtil.feginExtendService.getCpisBizCodeConfig(procDefKey).getData();
    }

}
