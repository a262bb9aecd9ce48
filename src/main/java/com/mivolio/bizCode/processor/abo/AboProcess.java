/*
 * Handles "abo" placeholders by passing them to a second-level handler named by the text between
 * the first colon and the first "#", e.g. "org" in "abo:org#key:10#col:code". Handlers are looked
 * up in classMap, built once by reflection and cached the same way ProcessFactory does it. The
 * batch form builds one value and wraps it in a single-element list, so solveList repeats that
 * value in every code.
 */
package com.mivolio.bizCode.processor.abo;

import com.alibaba.fastjson.JSONObject;
import com.mivolio.bizCode.processor.Processor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AboProcess implements Processor {


    public static final Map<String,String> classMap=new HashMap<>();

    public static final Map<String,AboProcessor> aboProcessorMap=new HashMap<>();

    static {
        classMap.put("org","com.mivolio.bizCode.processor.abo.OrgAbo");
        classMap.put("self","com.mivolio.bizCode.processor.abo.SelfAbo");
    }
    @Override
    public String processor(JSONObject jsonObject,String ruleStr) {
        // A segment with no "#" makes indexOf return -1 and substring throw, so the handler name
        // must be followed by at least one "#" part.
        String aboType=ruleStr.substring(ruleStr.indexOf(":")+1, ruleStr.indexOf("#"));
        return getInstance(aboType).aboProcessor(jsonObject,ruleStr);
    }

    @Override
    public List<String> processor(JSONObject jsonObject, String ruleStr,Integer num) {
        String aboType=ruleStr.substring(ruleStr.indexOf(":")+1, ruleStr.indexOf("#"));
        List<String> result=new ArrayList<>();
        result.add(getInstance(aboType).aboProcessor(jsonObject,ruleStr));
        return result;
    }

    public static AboProcessor getInstance(String aboProcessorType) {
        AboProcessor inter = aboProcessorMap.get(aboProcessorType);
        if (inter != null)
            return inter;
        String clazz = classMap.get(aboProcessorType);
        try {
            inter = (AboProcessor) Class.forName(clazz).newInstance();
            aboProcessorMap.put(aboProcessorType, inter);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return inter;
    }

}
