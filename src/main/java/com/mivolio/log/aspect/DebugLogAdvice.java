/*
 * Logs a timestamped line naming each intercepted method to the DEBUG_LOG logger, then lets the
 * call go on. It also stamps the current request with the call's start time, under the key the
 * other advices share. Outside a web request it only proceeds.
 */
package com.mivolio.log.aspect;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * @Description 调试日志 Advice
 *
 */

@Component
public class DebugLogAdvice implements MethodInterceptor {

    private static final String START_TIME = "request-start";

    Logger logger= LoggerFactory.getLogger("DEBUG_LOG");

  @Override
	public Object invoke(MethodInvocation invocation) throws Throwable {
         // The result passes through unchanged, and nothing is logged after the call or on an
         // exception.
         doBefore(invocation.getMethod());
          Object result = invocation.proceed();
      return result;
  }

    public void doBefore( Method method) {
        //获取请求的request
        ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        if (null!=attributes){
            HttpServletRequest request = Objects.requireNonNull(attributes).getRequest();
            Long start = System.currentTimeMillis();
            // This writes over any start time an enclosing advice stored; the other advices write
            // their own back after a normal proceed.
            request.setAttribute(START_TIME,start);
            logger.info("【time】:{} --- 【Class-method】:{} --- 【debugInfo】:",new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss").format(new Date()),method);
        }
    }
}
