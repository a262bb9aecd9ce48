/*
 * Wraps an intercepted method with timing and logging: invoke stamps the request with a start
 * time, then proceeds. On a normal return, saveOperLog writes a performance line and a request
 * line; on an exception, invoke writes the request parameters and stack trace to the exception log
 * and rethrows. Outside a web request the call just proceeds with no logging. LogButton switches
 * decide whether request parameters and the response body are logged, while converMap and
 * stackTraceToString format the parameters and the exception for those lines.
 */
package com.mivolio.log.aspect;

import com.alibaba.fastjson.JSON;
import com.mivolio.log.common.LogButton;
import com.mivolio.log.filter.RequestBodyCacheFilter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONObject;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;

/**
 * @Description 各层日志(精度到方法)
 *
 */

@Component
public class LogAdvice implements MethodInterceptor {

    /**
     * Same request attribute key as the other advices; invoke sets it again to its own start
     * before saveOperLog reads it.
     */
    private static final String START_TIME = "request-start";
    /**
     * 性能日志
     */
    Logger performanceLog= LoggerFactory.getLogger("PERFORMANCE_LOG");
    /**
     * 异常日志
     */
    Logger exceptionLog= LoggerFactory.getLogger("EXCEPTION_LOG");
    /**
     * 请求日志
     */
    Logger requestLog = LoggerFactory.getLogger("REQUEST_LOG");
    /**
     * Its reqbutton and resbutton values turn logging off only when they are exactly the string
     * "false"; any other value, null included, leaves it on.
     */
    @Autowired
    private LogButton logButton;

    @Override
	public Object invoke(MethodInvocation invocation) throws Throwable {

        //获取请求的request
        RequestAttributes requestAttributes = RequestContextHolder.getRequestAttributes();
        if (null!=requestAttributes){
            // Formatted up front so the exception line shows when the call began, not when it
            // failed.
            String startResquestTime = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss").format(new Date());
            HttpServletRequest request = (HttpServletRequest) requestAttributes.resolveReference("request");
            Long start = System.currentTimeMillis();
            request.setAttribute(START_TIME,start);
            //拦截的实体类
            Method method=invocation.getMethod();

          try{
              Object result = invocation.proceed();
                // A nested advised call overwrote the start time; this call's own goes back first.
                request.setAttribute(START_TIME,start);
                // Runs only after a normal return; saveOperLog fetches the request context again,
                // which is non-null here because this branch already checked it.
                saveOperLog(invocation.getMethod(),result);
              return result;
          }catch (Exception e){
			 // The placeholder stays when the request switch is off or the method is neither GET
			 // nor POST.
			 String reqParams="请求参数关闭";
			 if(!"false".equals(this.logButton.getReqbutton())) {
				 // GET parameters are logged as JSON with one value per name, e.g. ?id=3&id=4 logs
				 // {"id":"3"}.
				 if("GET".equalsIgnoreCase(request.getMethod())){
					 Map<String,String> rtnMap = converMap(request.getParameterMap());
					 //将map转换为jsonObject
					 reqParams = String.valueOf(JSONObject.fromObject(rtnMap));
				 }
				 // For POST the body, as the controller read it (RequestBodyCacheFilter), is read as
				 // UTF-8 and line breaks are dropped, so "a\nb" logs as "ab". Other methods such as
				 // PUT keep the placeholder text.
				 if("post".equalsIgnoreCase(request.getMethod())){
					 //获取post请求参数方式
					 BufferedReader br = null;
					 try{
						 br = new BufferedReader(new InputStreamReader(RequestBodyCacheFilter.body(request),"UTF-8"));
					 }catch(IOException ioException){
						 ioException.printStackTrace();
					 }

					 String line = null;
					 StringBuilder sb = new StringBuilder();
					 try {
						 while ((line = br.readLine()) != null) {
							 sb.append(line);
						 }
						 br.close();
					 } catch (IOException ioException) {
						 ioException.printStackTrace();
					 }

					 reqParams = sb.toString();
				 }
			 }
              exceptionLog.error("【time】:{} --- 【Class:method】:{} --- 【request parameter】:{} --- 【exceptionType】:{} --- 【exception】:{}",
                      startResquestTime, method, reqParams, e.getClass().getName(), stackTraceToString(e.getMessage(),e.getStackTrace()));
              // Rethrowing the same exception keeps the caller's view unchanged; Throwables that
              // are not Exceptions skip this block and are not logged.
              throw e;
          }

        }
        // Reached only on a thread outside a web request, where the call proceeds without timing
        // or logging.
        Object result = invocation.proceed();
        return result;
  }

    /**
     * @Description 将实体,入参,返回参写在一起，由框架生成JSON数据
     */
    public void saveOperLog(Method method, Object result)
    {
        RequestAttributes requestAttributes = RequestContextHolder.getRequestAttributes();
        HttpServletRequest request = (HttpServletRequest) requestAttributes.resolveReference("request");

        // 请求的参数
		String reqParams ="请求参数关闭";
		if(!"false".equals(this.logButton.getReqbutton())) {
			if("GET".equalsIgnoreCase(request.getMethod())){
				Map<String,String> rtnMap = converMap(request.getParameterMap());
				//将map转换为jsonObject
				reqParams = String.valueOf(JSONObject.fromObject(rtnMap));
			}
			if("post".equalsIgnoreCase(request.getMethod())){
				//获取post请求参数方式
				BufferedReader br = null;
				try{
					br = new BufferedReader(new InputStreamReader(RequestBodyCacheFilter.body(request),"UTF-8"));
				}catch(IOException e){
					e.printStackTrace();
				}

				String line = null;
				StringBuilder sb = new StringBuilder();
				try {
					while ((line = br.readLine()) != null) {
						sb.append(line);
					}
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

				reqParams = sb.toString();
			}
		}
		// 返回参数
		String resParams = "返回参数关闭";
		// A null result or a response switch of "false" logs the placeholder instead of
		// serializing with fastjson.
		if("false".equals(this.logButton.getResbutton()) || result == null){
			resParams = "返回参数关闭";
		}else{
			// As in RequestLogAdvice: a result that does not serialize must not fail the call.
			try {
				resParams = JSON.toJSONString(result);
			} catch (Exception e) {
				resParams = "返回参数转换异常";
			}
		}

		//方法获取参数时间
        Long start = (Long) request.getAttribute(START_TIME);
        //结束时间
        Long end= System.currentTimeMillis();
        // Both lines use the start that invoke restored and the same end time, so start 1000 and
        // end 1250 log 250毫秒 in each. callTime is that start formatted, while requestTime is the
        // moment of logging.
        performanceLog.info("【callTime】:{} --- 【Class-method】:{} --- 【parameter】:{} --- 【resTime】:{}毫秒",
                new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss").format(start),method,reqParams, end-start);
        requestLog.info("【requestTime】:{} --- 【URL】:{} --- 【request parameter】:{} --- 【response parameter】:{} --- 【resTime】:{}毫秒",
                new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss").format(new Date()), request.getRequestURL(),reqParams,resParams, end-start);
    }

    /**
     * Keeps only the first value of each parameter name, e.g. {a=[1,2]} becomes {a=1}, in a new
     * HashMap with no set order.
     */
    public Map<String,String> converMap(Map<String,String[]> paramMap){
        Map<String,String> rtnMap = new HashMap<String,String>();
        for(String key : paramMap.keySet()){
            rtnMap.put(key,paramMap.get(key)[0]);
        }
        return rtnMap;
    }
    /**
     * 将exception详细信息解析为String
     */
    public String stackTraceToString(String exceptionMessage,StackTraceElement[] elements) {
        // Builds the message, a newline and a tab, then one frame per line, each ending in a
        // newline; a null message gives the text null at the start.
        StringBuffer strbuff = new StringBuffer();
        for (StackTraceElement stet : elements){
            strbuff.append(stet + "\n");
        }
        String message= exceptionMessage + "\n\t" + strbuff.toString();
        return message;
    }

	public LogButton getLogButton() {
		return logButton;
	}

	public void setLogButton(LogButton logButton) {
		this.logButton = logButton;
	}


}
