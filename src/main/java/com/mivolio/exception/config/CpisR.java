/*
 * Generic response envelope holding a code, a payload, a message and an internal-call cause, where
 * code "0" means success and any other value is an error. The static factories build instances
 * through the private three-argument restResult. They take the message from getI18nMessage, which
 * falls back to the CpisStateEnum default text.
 */
package com.mivolio.exception.config;

import com.mivolio.i18n.utils.MessageUtils;
import com.mivolio.i18n.utils.StringUtils;

import java.io.Serializable;

/**
 * 返回数据体
 *
 * @param <T> 返回数据的类型
 */
public class CpisR<T> implements Serializable {
	private static final long serialVersionUID = 1L;
	///返回码 0 (以外均识别为报错)
    private String code;
    /// 数据体
    private T data;
    ///返回信息 (通常用于填写报错原因)
    private String msg;
    ///内部服务调用信息
    private String cpisCause;

	public String getCode() {
		return code;
	}

	public T getData() {
		return data;
	}

	public String getMsg() {
		return msg;
	}

	public String getCpisCause() {
		return cpisCause;
	}

	//set启用builder
	public CpisR<T> setCode(String code) {
	    this.code = code;
	    return this ;
    }
    public CpisR<T> setCpisCause(String cpisCause) {
        this.cpisCause = cpisCause;
        return this ;
    }
    public CpisR<T> setData(T data) {
        this.data = data;
        return this ;
    }
    public CpisR<T> setMsg(String msg) {
        this.msg = msg;
        return this ;
    }

    public static <T> CpisR<T> ok(T data) {
    	String code = "0";
    	//判断是否为boolean为false
    	if (data instanceof Boolean && Boolean.FALSE.equals(data)) {
    	    code = "-1";
        }
        return restResult(data,code);
    }
    
    /**
     * Skips the i18n lookup and uses the given text as msg, with null data.
     */
    public static <T> CpisR<T> failed(String msg) {
        return restResult(null, "-1", msg);
    }

    /**
     * 通用封装
     * @param data 数据
     * @param code 错误码
     */
    public static <T> CpisR<T> restResult( T data, String code) {
        // Any code other than "0", such as "A0100", gets the generic UNKNOW message, not one
        // matching that code.
        if("0".equals(code)){
            return restResult( data, code,getI18nMessage(CpisStateEnum.SUCCESS));
        }
        return restResult( data, code,getI18nMessage(CpisStateEnum.UNKNOW));
    }

    /**
     * 通用封装
     * @param data 数据
     * @param code 错误码
     * @param msg 报错信息
     */
    private static <T> CpisR<T> restResult( T data, String code, String msg) {
    	CpisR<T> apiResult = new CpisR<>();
    	apiResult.setCode(code);
    	apiResult.setData( data);
    	apiResult.setMsg( msg);
        return apiResult;
    }

	/**
	 * 判断多语言不存在或者没找到，给予默认内容
	 * @param cpisStateEnum
	 */
	public static  String getI18nMessage(CpisStateEnum cpisStateEnum) {
	    String resultMessage = "";
	    // An enum without an i18n key returns its default text directly, without calling
	    // MessageUtils.
	    if(StringUtils.isEmpty(cpisStateEnum.getMsg())){
	        return cpisStateEnum.getText();
        }
		try {
			resultMessage = MessageUtils.getMessage(cpisStateEnum.getMsg());
		}catch (Exception e){
			resultMessage = cpisStateEnum.getText();
		}
		return resultMessage;
	}



}
