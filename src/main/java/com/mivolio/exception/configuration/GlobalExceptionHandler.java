/*
 * Catch-all controller advice that turns any uncaught Exception into a CpisR with the UNKNOW
 * state. It also provides helpers for logging, messages and codes. outPrintExceptionMessage writes
 * the time, URI, request parameters, exception type and stack text to the EXCEPTION_LOG logger.
 * getErrorMessage resolves an i18n key with a fallback text, and getErrorCode puts the configured
 * server code in front of a state code.
 */
package com.mivolio.exception.configuration;

import com.mivolio.exception.config.CpisR;
import com.mivolio.exception.config.CpisStateEnum;
import com.mivolio.exception.utils.RUtil;
import com.mivolio.i18n.utils.MessageUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestControllerAdvice;

/**
 * @Description 全局异常拦截
 */
@ControllerAdvice  //返回数据
@RestControllerAdvice  //返回json
public class GlobalExceptionHandler {

	private static final Logger log = LoggerFactory.getLogger(GlobalExceptionHandler.class);

	/**
	 * A logger with its own name, so exception records can be routed separately in the logging
	 * configuration.
	 */
	Logger exceptionLog = LoggerFactory.getLogger("EXCEPTION_LOG");
	
	//配置文件参数，是否记录请求参数
    @Value("${pointcut.parameterButton.request:false}")
    private String exceptionReqParam;
    
    
    //获取节点在服务器赋予的编码
	@Value("${cpis.servercode}")
	private String  serverCode;
	
	
	/**
	 * 未知异常 (获取未知异常类型为Exception)
	 * @param request
	 * @param exception
	 */
    @ResponseBody
    @ExceptionHandler(Exception.class)  // 拦截异常
    public CpisR<Object> handleException(HttpServletRequest request, Exception exception) {
    	outPrintExceptionMessage(request,exception);
        // The prefixed code is the server code followed by "-1", and the raw exception message
        // goes along as detail.
        return RUtil.resultException(getErrorMessage("com.mivolio.common.error.UNKNOW",CpisStateEnum.UNKNOW), getErrorCode(CpisStateEnum.UNKNOW.getCode()), exception.getMessage() );
    }
      
   
    
    /**
	  * 写入异常日志
	  * @param request
	  * @param exception
	  */
	 public void outPrintExceptionMessage(HttpServletRequest request, Exception exception) {
		 String resquestTime = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss").format(new Date());
		 // Without a request, only the exception and its stack trace are logged, with no time or
		 // parameters.
		 if(request != null) {
			 
			 Map<String, String> rtnMap = converMap(request.getParameterMap());   
			 String reqParams = String.valueOf(JSONObject.fromObject(rtnMap));
			 exceptionLog.error("【time】:{} --- 【Class:method】:{} --- 【request parameter】:{} --- 【exceptionType】:{} --- 【exception】:{}", 
					 resquestTime , request.getRequestURI() ,
					 "false".equals(exceptionReqParam)?"请求参数关闭":reqParams, 
					 exception.getClass().getName(),
					 stackTraceToString( exception.getMessage(), exception.getStackTrace()) );
		 }else {
			 exceptionLog.error("异常信息:" , exception);
		 }
		
	    
	 	
	 	
	}
	 
	 /**
	  * 转换 (每个参数只取第一个值)
	  * @param paramMap
	  */
	 public Map<String, String> converMap(Map<String, String[]> paramMap){
		 Map<String, String> rtnMap = new HashMap<String, String>();
		 for (String key : paramMap.keySet()) {
		        // Only the first value of each parameter is kept, so a=1&a=2 is logged as a "1".
		        rtnMap.put(key, paramMap.get(key)[0]);
		 }
		 return rtnMap;
	 } 
	 
	 public String stackTraceToString(String exceptionMessage,StackTraceElement[] elements){
		 StringBuffer strbuff = new StringBuffer();
		 for(StackTraceElement stet : elements){
			 strbuff.append(stet + "\n");
		 }
		 // For message "boom" and two frames, the result is "boom", a newline and a tab, then each
		 // frame on its own line; a null message prints as "null".
		 String message = exceptionMessage + "\n\t" + strbuff.toString();
		 return message;
	 }
	 
	 /**
		 * 判断多语言不存在或者没找到，给予默认内容
		 * @param key 多语言key
		 * @param cpisStateEnum 运行信息
		 */
		public static String getErrorMessage(String key, CpisStateEnum cpisStateEnum) {
		    String resultMessage = "";
			try {
				// Any exception from the lookup, including a missing key, falls back to the enum's
				// default text.
				resultMessage = MessageUtils.getMessage(key);
			}catch (Exception e){
				resultMessage = cpisStateEnum.getText();
			}
			return resultMessage;
		}
		
		/**
		 * 获取编码
		 * @param code
		 */
		public String  getErrorCode(String code) {
			 // Plain concatenation: server code "S01" with "C0500" gives "S01C0500", and with
			 // UNKNOW's "-1" gives "S01-1".
			 return serverCode+ code;
		} 
	 
	 
}
