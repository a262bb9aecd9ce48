package com.mivolio.bizCode.processor.abo;

import com.alibaba.fastjson.JSONObject;
import com.mivolio.bizCode.BizCodeUtil;
import com.mivolio.bizCode.processor.format.FormatUtil;

import java.util.Map;

/**
 * Reads "col" straight from the given JSON object; the overloads called without JSON pass null,
 * which gives an empty value.
 */
public class SelfAbo implements AboProcessor{
    @Override
    public String aboProcessor(JSONObject jsonObject,String ruleStr) {
        Map<String,String> map=BizCodeUtil.StringToMap(ruleStr);
        String col=map.get("col");
        String value=jsonObject == null ? "" : jsonObject.getString(col);
        if(map.containsKey("format")){
            return FormatUtil.formatString(map,value);
        }
        return value;
    }
}
