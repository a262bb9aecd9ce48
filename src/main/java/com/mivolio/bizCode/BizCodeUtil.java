/*
 * Builds business codes from a rule string whose {type:...} placeholders are each filled by a
 * pluggable processor. spiltData pulls the placeholder bodies out in order, and process picks a
 * processor through ProcessFactory by the text before each body's first colon. solve or solveList
 * then writes the results back over the placeholders in that same order. Processors reach remote
 * services through two static Feign clients that init copies from injected fields, so codes that
 * need those services can be built only after this bean has been initialised.
 */
package com.mivolio.bizCode;

import com.alibaba.fastjson.JSONObject;
import com.mivolio.bizCode.processor.BizCodeConfig;
import com.mivolio.bizCode.processor.CpisBizCodeConfigPo;
import com.mivolio.bizCode.processor.ProcessFactory;
import com.mivolio.fegin.FeginExtendService;
import com.mivolio.fegin.FeginPlatformService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.springframework.context.annotation.Configuration;

@Configuration
public class BizCodeUtil {
	
    /**
     * Static copies of the injected clients, so static code can call the services, including
     * processors created by reflection outside Spring; they stay null until init runs.
     */
    public static FeginExtendService feginExtendService;

    public static FeginPlatformService feginPlatformService;

    @Resource
    private FeginPlatformService feginPlatformServiceTemp;

    @Resource
    private FeginExtendService feginExtendServiceTemp;

    /**
     * Runs after injection and copies the instance fields into the statics above.
     */
    @PostConstruct
    public void init() {
        feginExtendService = feginExtendServiceTemp;
        feginPlatformService = feginPlatformServiceTemp;
    }

    /**
     * @Description: 业务编码生产
     **/
    public static String getBizCode(String ruleStr) {
        // A null JSON object leaves processors that read input data with nothing to read; SelfAbo,
        // for example, then yields an empty value.
        JSONObject jsonObject = null;
        return process(jsonObject, ruleStr);
    }
    /**
     * @Description: 业务编码生产
     **/
    public static String getBizCode(JSONObject jsonObject, String ruleStr) {
        return process(jsonObject, ruleStr);
    }

    /**
     * @Description: 批量业务编码生产
     **/
    public static List<String> getBizCode(String ruleStr,int num) {
        // num is how many codes to build; solveList describes how value lists shorter than num cut
        // the batch short.
        JSONObject jsonObject = null;
        return process(jsonObject, ruleStr,num);
    }
    /**
     * @Description: 批量业务编码生产
     **/
    public static List<String> getBizCode(JSONObject jsonObject, String ruleStr,int num) {
        return process(jsonObject, ruleStr,num);
    }

    /**
     * @Description: 获取
     **/
    public static CpisBizCodeConfigPo getCpisBizCodeConfig(String procDefKey) {
        return BizCodeConfig.getCpisBizCodeConfig(procDefKey);
    }


    /**
     * @Description: 分割字段
     **/
    public static List<String> spiltData(String ruleStr) {
        List<String> data = new ArrayList<>();
        // Collects the text inside each {...} pair in order and drops the text between pairs, e.g.
        // "A{date:yyyy}-{sn:4}" gives ["date:yyyy", "sn:4"]; a "{" with no later "}" ends the
        // scan, and an empty string gives an empty list.
        while (ruleStr.length() > 0) {
            int index1 = ruleStr.indexOf("{");
            if (index1 == -1) {
                return data;
            }
            int index2 = ruleStr.indexOf("}", index1);
            if (index2 == -1) {
                return data;
            }
            data.add(ruleStr.substring(index1 + 1, index2));
            // Cuts off everything up to and including the closing brace, so the next search starts
            // after this placeholder.
            ruleStr = ruleStr.substring(index2 + 1, ruleStr.length());
        }
        return data;
    }

    /**
     * @Description: 处理编码
     **/
    public static String process(JSONObject jsonObject, String ruleStr) {
        List<String> value = new ArrayList<>();
        List<String> data = spiltData(ruleStr);
        data.forEach(segment -> {
            // The processor key is the text before the first colon, e.g. "date" for "date:yyyy",
            // and the whole segment is passed on; a segment with no colon makes substring(0, -1)
            // throw.
            value.add(ProcessFactory.getInstance(segment.substring(0, segment.indexOf(":"))).processor(jsonObject, segment));
        });
        return solve(ruleStr, value);
    }
    /**
     * @Description: 处理编码
     **/
    public static List<String> process(JSONObject jsonObject, String ruleStr,Integer num) {
        List<List<String>> value = new ArrayList<>();
        List<String> data = spiltData(ruleStr);
        data.forEach(segment -> {
            // One list per placeholder, in order.
            value.add(ProcessFactory.getInstance(segment.substring(0, segment.indexOf(":"))).processor(jsonObject, segment,num));
        });
        return solveList(ruleStr, value, num);
    }

    /**
     * @Description: 子规则分割字符串
     **/
    public static Map<String, String> StringToMap(String ruleStr) {
        // Splits a segment on "#" and then ":", e.g. "abo:org#key:10#col:code" gives {abo=org,
        // key=10, col=code}. Each part needs a colon or strings[1] throws, text after a second
        // colon is dropped, and a repeated key keeps its last value.
        Map<String, String> map = new HashMap<>();
        String[] data = ruleStr.split("#");
        for (String s : data) {
            String[] strings = s.split(":");
            map.put(strings[0], strings[1]);
        }
        return map;
    }

    /**
     * @Description: 替换规则
     **/
    public static String solve(String ruleStr, List<String> data) {
        int i = 0;
        // Matches the same {...} spans that spiltData finds, so value i lands on placeholder i.
        String pattern = "\\{[^}]*\\}";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(ruleStr);
        // The matcher walks the unchanged original string and only counts placeholders, while
        // replaceFirst rewrites the copy; data needs one value per placeholder, and each value is
        // inserted literally, "$" and "\" included.
        while (m.find()) {
            ruleStr = ruleStr.replaceFirst("\\{[^}]*\\}", Matcher.quoteReplacement(data.get(i)));
            i++;
        }
        return ruleStr;
    }
    /**
     * Builds num codes, e.g. "{a}-{b}" with [["1","2"],["x"]] and num 2 gives ["1-x","2-x"]: code i
     * takes value i of each list, or the list's only value; a shorter list ends the codes early.
     */
    public static List<String> solveList(String ruleStr, List<List<String>> data, int num) {
        List<String> result=new ArrayList<>();
        for (int i = 0; i < num; i++) {
            List<String> values = new ArrayList<>();
            for (List<String> list : data) {
                if (list.size() != 1 && i >= list.size()) {
                    return result;
                }
                values.add(list.size() == 1 ? list.get(0) : list.get(i));
            }
            result.add(solve(ruleStr, values));
        }
        return result;
    }

}
