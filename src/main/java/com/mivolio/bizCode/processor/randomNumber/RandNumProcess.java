/*
 * Generates codes of random decimal digits, as many digits as the rule's rand entry, and formats
 * each through FormatUtil when a format key is present. The batch form collects codes in a set, so
 * duplicates are dropped. It can return fewer than num when few distinct codes exist or formatting
 * maps codes together.
 */
package com.mivolio.bizCode.processor.randomNumber;

import com.alibaba.fastjson.JSONObject;
import com.mivolio.bizCode.BizCodeUtil;
import com.mivolio.bizCode.processor.Processor;
import com.mivolio.bizCode.processor.format.FormatUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * 随机数的处理器
 */
public class RandNumProcess implements Processor {

    @Override
    public String processor(JSONObject jsonObject, String ruleStr) {
        Map<String, String> map = BizCodeUtil.StringToMap(ruleStr);
        int rand = Integer.parseInt(map.get("rand"));
        String value = getRand(rand);
        if (map.containsKey("format")) {
            return FormatUtil.formatString(map, value);
        }
        return value;
    }

    @Override
    public List<String> processor(JSONObject jsonObject, String ruleStr, Integer num) {
        Set<String> resultTemp = new HashSet<>();
        Map<String, String> map = BizCodeUtil.StringToMap(ruleStr);
        int rand = Integer.parseInt(map.get("rand"));
        // Caps attempts at ten times num: with rand 1 only ten distinct codes exist, so num 20
        // stops after 200 tries with at most ten codes.
        int total = num * 10; //以10倍循环尝试随机
        while (resultTemp.size() < num) {
            String value = getRand(rand);
            if (map.containsKey("format")) {
                value = FormatUtil.formatString(map, value);
            }
            resultTemp.add(value);
            total--;
            if(total == 0){
                break;//不超过10倍循环
            }
        }
        // The list follows HashSet iteration order, not the order the codes were generated.
        List<String> result = new ArrayList<>(resultTemp);
        return result;
    }

    private String getRand(int rand) {
        String code = "";
        Random ran = new Random();
        // Each digit is drawn from 0 to 9 independently, so leading zeros are kept, e.g. "0042"
        // for rand 4.
        for (int i = 0; i < rand; i++) {
            int t = ran.nextInt(10);
            code = code + t;
        }
        return code;
    }
}
