package com.mivolio.log.aspect;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;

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
				String reqParams = requestParams(request);
				exceptionLog.error("【time】:{} --- 【Class:method】:{} --- 【request parameter】:{} --- 【exceptionType】:{} --- 【exception】:{}",
						startResquestTime, method, reqParams, e.getClass().getName(), stackTraceToString(e.getMessage(), e.getStackTrace()));
				throw e;
			}
		}
		return invocation.proceed();
	}

}
