/*
 * Times each intercepted method within a web request and writes one line to the PERFORMANCE_LOG
 * logger after it returns normally. doBefore stamps the request with the current time under the
 * shared start key, and invoke keeps that value and writes it back after proceeding. saveOperLog
 * then reads it to compute the elapsed milliseconds, adding the request parameters when the
 * request switch allows. Exceptions are rethrown without a log line.
 */
package com.mivolio.log.aspect;

import com.mivolio.log.common.LogButton;
import com.mivolio.log.filter.RequestBodyCacheFilter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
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
 * 操作日志 Advice
 */

@Component
public class PerformanceLogAdvice implements MethodInterceptor {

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
	 * reqbutton disables parameter logging only when it is exactly the string "false".
	 */
	@Autowired
	private LogButton logButton;

	@Override
	public Object invoke(MethodInvocation invocation) throws Throwable {
        doBefore();
		RequestAttributes requestAttributes = RequestContextHolder.getRequestAttributes();
		// Reads back the value doBefore just stored, so this call keeps its own start even if
		// nested calls replace it; the value is null when there is no request context.
		Object start = requestAttributes == null ? null : requestAttributes.getAttribute(START_TIME, RequestAttributes.SCOPE_REQUEST);
		Object result = null;
		try{
			result = invocation.proceed();
			// A nested advised call overwrote the start time; this call's own goes back first.
			if (start != null) {
				requestAttributes.setAttribute(START_TIME, start, RequestAttributes.SCOPE_REQUEST);
			}
			// Runs only after a normal return, and does nothing when there is no request context.
			saveOperLog(invocation.getMethod());
			return result;
		} catch (Exception e){
			throw e;
		}
	}

	public void doBefore() {
		//获取请求的request
		RequestAttributes requestAttributes = RequestContextHolder.getRequestAttributes();
		if (null!=requestAttributes){
			HttpServletRequest request = (HttpServletRequest) requestAttributes.resolveReference("request");
			//获取访问时间
			Long start = System.currentTimeMillis();
			// This uses the same key as the other advices, so the latest stamp on this request
			// wins until invoke restores its own.
			request.setAttribute(START_TIME,start);
		}
	}

	/**
	 * 保存日志
	 */
	public void saveOperLog(Method method) throws IOException {

		//获取请求的request
		RequestAttributes requestAttributes = RequestContextHolder.getRequestAttributes();
		if (null!=requestAttributes){
			HttpServletRequest request = (HttpServletRequest) requestAttributes.resolveReference("request");
			// 请求的参数

			String reqParams ="请求参数关闭";
			if(!"false".equals(this.logButton.getReqbutton())) {
				if("GET".equalsIgnoreCase(request.getMethod())){
					// GET parameters are logged as JSON with only the first value of each name;
					// methods other than GET and POST keep the placeholder.
					Map<String,String> rtnMap = converMap(request.getParameterMap());
					//将map转换为jsonObject
					reqParams = String.valueOf(JSONObject.fromObject(rtnMap));
				}

				// The POST body, as the controller read it (RequestBodyCacheFilter), is read as
				// UTF-8 with its lines concatenated without separators.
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

			//方法获取参数时间
			Long start = (Long) request.getAttribute(START_TIME);
			//结束时间
			Long end= System.currentTimeMillis();
			//获取perform日志
			performanceLog.info("【callTime】:{} --- 【Class-method】:{} --- 【parameter】:{} --- 【resTime】:{}毫秒",
					new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss").format(start),method,reqParams, end-start);
		}
	}

	/**
	 * Keeps only the first value per parameter name, e.g. {a=[1,2]} becomes {a=1}.
	 */
	public Map<String,String> converMap(Map<String,String[]> paramMap){
		Map<String,String> rtnMap = new HashMap<String,String>();
		for(String key : paramMap.keySet()){
			rtnMap.put(key,paramMap.get(key)[0]);
		}
		return rtnMap;
	}



	public LogButton getLogButton() {
		return logButton;
	}

	public void setLogButton(LogButton logButton) {
		this.logButton = logButton;
	}

}
