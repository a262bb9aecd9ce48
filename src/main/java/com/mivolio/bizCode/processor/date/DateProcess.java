/*
 * Formats the current time with the SimpleDateFormat pattern after the first colon of the rule.
 * For example, "d:yyyyMMdd" gives today as eight digits. The batch form returns that one value in
 * a list, whatever num is.
 */
package com.mivolio.bizCode.processor.date;

import com.alibaba.fastjson.JSONObject;
import com.mivolio.bizCode.processor.Processor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 日期 处理器
 *
 */
public class DateProcess implements Processor {

    @Override
    public String processor(JSONObject jsonObject, String ruleStr) {
        // With no colon, indexOf returns -1, so the whole rule string becomes the pattern.
        SimpleDateFormat simpleDateFormat  =  new SimpleDateFormat(ruleStr.substring(ruleStr.indexOf(":") + 1));
        return simpleDateFormat.format(new Date());
    }

    @Override
    public List<String> processor(JSONObject jsonObject, String ruleStr, Integer num) {
        List<String> reslut = new ArrayList<>();
        SimpleDateFormat simpleDateFormat  =  new SimpleDateFormat(ruleStr.substring(ruleStr.indexOf(":") + 1));
        reslut.add(simpleDateFormat.format(new Date()));
        return reslut;
    }
}
