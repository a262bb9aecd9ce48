/*
 * Contract for placeholder processors: one value per call, or a list of values for a batch.
 */
package com.mivolio.bizCode.processor;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

public interface Processor {
    String processor(JSONObject jsonObject,String ruleStr) ;
    List<String> processor(JSONObject jsonObject,String ruleStr,Integer num);

}
