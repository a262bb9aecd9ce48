package com.mivolio.log.aspect;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONObject;

import org.aopalliance.intercept.MethodInvocation;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;

/**
 * 异常日志 Advice: LogAdvice的异常分支，只写异常日志
 */

@Component
public class ExceptionLogAdvice extends LogAdvice {

	@Override
	public Object invoke(MethodInvocation invocation) throws Throwable {
		//获取请求的request
		RequestAttributes requestAttributes = RequestContextHolder.getRequestAttributes();
		if (null != requestAttributes) {
			String startResquestTime = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss").format(new Date());
			HttpServletRequest request = (HttpServletRequest) requestAttributes.resolveReference("request");
			//拦截的实体类
			Method method = invocation.getMethod();
			try {
				return invocation.proceed();
			} catch (Exception e) {
				String reqParams = "请求参数关闭";
				if (!"false".equals(getLogButton().getReqbutton())) {
					if ("GET".equalsIgnoreCase(request.getMethod())) {
						Map<String, String> rtnMap = converMap(request.getParameterMap());
						//将map转换为jsonObject
						reqParams = String.valueOf(JSONObject.fromObject(rtnMap));
					}
					if ("post".equalsIgnoreCase(request.getMethod())) {
						//获取post请求参数方式
						BufferedReader br = null;
						try {
							br = new BufferedReader(new InputStreamReader(request.getInputStream(), "UTF-8"));
						} catch (IOException ioException) {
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
						startResquestTime, method, reqParams, e.getClass().getName(), stackTraceToString(e.getMessage(), e.getStackTrace()));
				throw e;
			}
		}
		return invocation.proceed();
	}

}
