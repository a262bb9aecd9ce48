/*
 * Registry of placeholder type strings and the fully qualified Processor class for each.
 * getAllClazz flattens it into a fresh type-to-class-name map that ProcessFactory reads on every
 * cache miss.
 */
package com.mivolio.bizCode.processor;

import java.util.HashMap;
import java.util.Map;

public enum ProcessorEnum {
        /**
         * 关联数据处理器
         */
        ABO("abo","com.mivolio.bizCode.processor.abo.AboProcess"),
        /**
         * 日期处理器
         */
        DATE("date","com.mivolio.bizCode.processor.date.DateProcess"),
    /**
     * 随机数处理器
     */
    RANDOMNUMBER("rand","com.mivolio.bizCode.processor.randomNumber.RandNumProcess"),
    /**
    *固定数处理器
    */
    FIX("fix","com.mivolio.bizCode.processor.fix.FixProcess"),
    /**
     * 序列号处理器
     */
    SERIALNUMBER("sn","com.mivolio.bizCode.processor.serialNumber.SeriaNumProcess"),
    /**
     * 序列号规则处理器
     */
    SERIALNUMBERRULE("snrule","com.mivolio.bizCode.processor.serialNumberRule.SerialNumRuleProcess");


    /**
     * 处理器类型
     */
    private String processorType;

    /**
     * 执行器类全路径
     */
    private String clazz;


    //这个方法得到所有枚举
    public static Map<String,String> getAllClazz() {
        // All six type strings are distinct, so no entry overwrites another; a type missing here
        // gives a null class name in ProcessFactory.
        Map<String,String> map=new HashMap<>();
        for (ProcessorEnum msgEnum:values()) {
            map.put(msgEnum.getMsgid(),msgEnum.getClazz());
        }
        return map;
    }

    ProcessorEnum(String msgid, String clazz) {
        this.processorType = msgid;
        this.clazz = clazz;
    }

    public String getMsgid() {
        return processorType;
    }

    /**
     * Enum constants are shared, so a change made through these setters affects every later
     * getAllClazz call, while processors ProcessFactory has already cached stay under their old
     * key.
     */
    public void setMsgid(String processorType) {
        this.processorType = processorType;
    }

    public String getClazz() {
        return clazz;
    }

    public void setClazz(String clazz) {
        this.clazz = clazz;
    }
}
