/*
 * Catalogue of response states, each pairing a code, an i18n message key and a default text. CpisR
 * and the global exception handlers use the key to look up a localized message and fall back to
 * the text when no translation is found. Code prefixes group the entries: A for user-side errors,
 * B for computation errors, and C for third-party, database and Java runtime errors. SUCCESS uses
 * "0", and both UNKNOW and FAIL use "-1", so the code alone cannot tell those two apart. Because
 * of the JsonFormat OBJECT shape, Jackson writes each constant as an object with its code, msg and
 * text, not as its name.
 */
package com.mivolio.exception.config;

import com.fasterxml.jackson.annotation.JsonFormat;

/**
 * @Description 返回参数枚举类
 */
@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public enum CpisStateEnum {
    /**
     * 未知异常 对外统一为对内详细信息
     */
    UNKNOW("-1", "com.mivolio.common.error.UNKNOW", "未知异常！"),
    /**
     * 成功
     */
    SUCCESS("0", "com.mivolio.common.ok", "请求成功"),
    /**
     * 失败
     */
    FAIL("-1", "com.mivolio.common.fail", "请求失败"),
    /**
     * 用户端错误
     */
    A0001("A0001", "com.mivolio.common.valid.user.A0001", "用户端错误"),
    /**
     * 用户请求参数错误
     */
    A0100("A0100", "com.mivolio.common.valid.user.A0100", "用户请求参数错误 "),
    /**
     * 包含非法恶意跳转链接
     */
    A0101("A0101", "com.mivolio.common.valid.user.A0101", "包含非法恶意跳转链接 "),
    /**
     * 运算异常
     */
    B0001("B0001", "com.mivolio.common.valid.user.B0001", "运算异常 "),
    /**
     * 调用第三方服务出错
     */
    C0125("C0125", "com.mivolio.common.error.third.mw.C0125", "rabbitmq连接超时异常"),
    /**
     * 调用第三方服务出错
     */
    C0135("C0135", "com.mivolio.common.error.third.mw.C0135", "redis连接异常"),
    /**
     * 调用第三内部服务(Feign连接异常)
     */
    C0151("C0151", "com.mivolio.common.error.third.mw.C0151", "feign调用服务超时异常"),
    /**
     * 调用第三方服务出错
     */
    C0160("C0160", "com.mivolio.common.error.third.mw.C0160", "连接异常"),
    /**
     * 数据库异常
     */
    C0300("C0300", "com.mivolio.common.error.db.C0300", "数据库异常"),
    /**
     * SQL表不存在异常
     */
    C0301("C0301", "com.mivolio.common.error.db.C0301", "SQL表不存在异常"),
    /**
     * SQL列不存在异常
     */
    C0302("C0302", "com.mivolio.common.error.db.C0302", "SQL列不存在异常"),
    /**
     * 执行sql异常
     */
    C0304("C0304", "com.mivolio.common.error.db.C0304", "SQL异常"),
    /**
     * 执行sql的数据异常
     */
    C0305("C0305", "com.mivolio.common.error.db.C0305", "执行SQL的数据异常"),
    /**
     * 查询或者执行sql事务时出现的异常
     */
    C0306("C0306", "com.mivolio.common.error.db.C0306", "SQL执行事务异常"),
    /**
     * 数据库连接异常
     */
    C0307("C0307", "com.mivolio.common.error.db.C0307", "数据库连接异常"),
    /**
     * 不正确的列数
     */
    C0308("C0308", "com.mivolio.common.error.db.C0308", "不正确的列数"),
    /**
     * io异常
     */
    C0500("C0500", "com.mivolio.common.error.java.C0500", "io异常"),
    /**
     * 数组索引越界异常
     */
    C0501("C0501", "com.mivolio.common.error.java.C0501", "数组索引越界异常"),
    /**
     * 空指针异常
     */
    C0502("C0502", "com.mivolio.common.error.java.C0502", "空指针异常"),
    /**
     * 指定的类不存在
     */
    C0503("C0503", "com.mivolio.common.error.java.C0503", "指定的类不存在"),
    /**
     * 数学运算异常
     */
    C0504("C0504", "com.mivolio.common.error.java.C0504", "数学运算异常"),
    /**
     * 数据类型转换异常
     */
    C0505("C0505", "com.mivolio.common.error.java.C0505", "数据类型转换异常"),
    /**
     * 无访问权限异常
     */
    C0506("C0506", "com.mivolio.common.error.java.C0506", "无访问权限异常"),
    /**
     * 方法参数错误
     */
    C0507("C0507", "com.mivolio.common.error.java.C0507", "方法参数错误"),
    /**
     * 文件未找到异常
     */
    C0508("C0508", "com.mivolio.common.error.java.C0508", "文件未找到异常"),
    /**
     * 解析excel错误
     */
    C0509("C0509", "com.mivolio.common.error.java.C0509", "excel解析异常"),
    /**
     * json转换异常
     */
    C0510("C0510","com.mivolio.common.error.java.C0510", "json转换异常"),
    /**
     * Ends the constant list; new states go above it, each with a code, a key and a default text.
     * The exception handlers repeat the key strings as literals, so renaming a key means updating
     * them as well.
     */
    ;
    /**
     * 自定义code
     */
    private String code;
    /**
     * 默认文本
     */
    private String text;
    /**
     * 多语言key
     */
    private String msg;
    /**
     * 带code的构造函数
     *
     * @param code
     */
    CpisStateEnum(String code) {
        // Leaves msg null and copies the code into text, so code "X1" gives text "X1" and there is
        // no key to look up.
        this.code = code;
        // String concatenation turns a null code into the text "null" rather than null.
        this.text = "" + code;
    }

    /**
     * 带msg,text,code的构造函数
     *
     * @param code
     * @param msg
     * @param text
     */
    CpisStateEnum(String code, String msg , String text) {
        this.code = code;
        this.msg = msg;
        this.text = text;
    }

    public String getCode() {
        return code;
    }

    /**
     * Each enum constant is a single shared instance, so this setter changes the code everywhere
     * the constant is used in the JVM until it is set again.
     */
    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * A new key changes what CpisR.getI18nMessage resolves for this constant. The exception
     * handlers pass their own literal key strings, so they are not affected.
     */
    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getText() {
        return text;
    }

    /**
     * The text is the fallback shown whenever the i18n lookup yields nothing or fails.
     */
    public void setText(String text) {
        this.text = text;
    }

}
