/*
 * Returns the literal text after the first colon of the rule, e.g. "f:ABC" gives "ABC"; the batch
 * form wraps that one value in a list and ignores num.
 */
package com.mivolio.bizCode.processor.fix;

import com.alibaba.fastjson.JSONObject;
import com.mivolio.bizCode.processor.Processor;

import java.util.ArrayList;
import java.util.List;

/**
 * 固定文本 处理器
 */
public class FixProcess implements Processor {

    @Override
    public String processor(JSONObject jsonObject, String ruleStr) {
        // With no colon, the whole rule string is returned.
        return ruleStr.substring(ruleStr.indexOf(":") + 1);
    }

    @Override
    public List<String> processor(JSONObject jsonObject, String ruleStr, Integer num) {
        List<String> reslut = new ArrayList<>();
        reslut.add(ruleStr.substring(ruleStr.indexOf(":") + 1));
        return reslut;
    }
}
