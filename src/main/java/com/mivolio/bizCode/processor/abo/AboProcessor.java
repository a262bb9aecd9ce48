/*
 * Second-level handler that turns an abo segment and optional input JSON into one value.
 */
package com.mivolio.bizCode.processor.abo;

import com.alibaba.fastjson.JSONObject;

public interface AboProcessor {
    String aboProcessor(JSONObject jsonObject,String ruleStr);

}
