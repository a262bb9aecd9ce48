/*
 * Builds four AOP advisors for request, performance, exception and debug logging, plus the
 * request-body cache filter bean. Each pointcut expression and on/off switch comes from
 * properties. A switch set to exactly "false" points its advisor at the empty DebugLog.noDoMethod
 * instead of the configured pointcut. The request, performance and exception advices each receive
 * their own LogButton holding the two parameter-logging switches.
 */
package com.mivolio.log.config;

import com.mivolio.log.aspect.DebugLogAdvice;
import com.mivolio.log.aspect.ExceptionLogAdvice;
import com.mivolio.log.aspect.PerformanceLogAdvice;
import com.mivolio.log.aspect.RequestLogAdvice;
import com.mivolio.log.common.LogButton;
import com.mivolio.log.filter.RequestBodyCacheFilter;

import org.springframework.aop.aspectj.AspectJExpressionPointcutAdvisor;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;

/***
 *
 * 在使用AspectJ方式配置切面时，使用 execution 匹配，它定义了需要匹配的内容；
 * 访问修饰符 可以忽略，匹配表达式默认后有 * 匹配所有的修饰符；
 * 返回值类型 “*” 匹配任意类型的参数 返回值类型是必须的；
 * 类路径 ”*..*“ 匹配该类所在包及子包，“包..类” 匹配包下的指定类
 * 方法名 方法名是必须的，也可以使用配置符 * 方法后的 ()，里面是匹配方法的参数，可以指定参数，也可以使用 ..匹配，还可以使用（..,String），匹配最后一个参数为String类型
 *
 */
@Order(1)
@Configuration
@Service
public class LogAopConfig {

	/**
	 * 扫描包路径
	 */
	@Value("${pointcut.property.request}")
	private String requestPointcut;
	/**
	 * None of these placeholders has a default, so startup fails when a pointcut or button
	 * property is absent.
	 */
	@Value("${pointcut.property.performance}")
	private String performancePointcut;
	@Value("${pointcut.property.exception}")
	private String exceptionPointcut;
	@Value("${pointcut.property.debug}")
	private String debugPointcut;
	/**
	 * Switch values are compared as plain text against "false"; anything else, even "False" or
	 * blank, leaves that log on.
	 */
	@Value("${pointcut.button.debug}")
	private String debugButton;
	@Value("${pointcut.button.job}")
	private String jobButton;
	@Value("${pointcut.button.performance}")
	private String performanceButton;
	@Value("${pointcut.button.request}")
	private String requestButton;
	/**
	 * These two are not interpreted here; they are copied unparsed into every LogButton handed to
	 * the advices.
	 */
	@Value("${pointcut.parameterButton.request}")
	private String requestParameterButton;
	@Value("${pointcut.parameterButton.response}")
	private String responseParameterButton;

	/**
	 *
	 * requestLog
	 *
	 */
	@Bean
	public AspectJExpressionPointcutAdvisor requestConfigurabledvisor(){
		AspectJExpressionPointcutAdvisor requestAdvisor = new AspectJExpressionPointcutAdvisor();
		// A fresh LogButton, separate from the container-managed LogButton bean, carries the
		// parameter switches into this advice.
		LogButton logButton = new LogButton();
		logButton.setReqbutton(requestParameterButton);
		logButton.setResbutton(responseParameterButton);

		RequestLogAdvice requestLogAdvice =new RequestLogAdvice();
		requestLogAdvice.setLogButton(logButton);
		// Whether or not all three pointcut expressions are identical, the request switch alone
		// decides the expression set below.
		if(requestPointcut.equals(performancePointcut)&&exceptionPointcut.equals(requestPointcut)) {
			// Example: a request button of "false" binds the advice to DebugLog.noDoMethod, so the
			// advisor stays registered but matches only that method; "true", "FALSE" or "" use
			// requestPointcut.
			if("false".equals(requestButton)) {
				requestAdvisor.setExpression("execution(* com.mivolio.log.common.DebugLog.noDoMethod())");
				requestAdvisor.setAdvice(requestLogAdvice);
			}else {
				requestAdvisor.setExpression(requestPointcut);
				requestAdvisor.setAdvice(requestLogAdvice);
			}
		}else {
			if("false".equals(requestButton)) {
				requestAdvisor.setExpression("execution(* com.mivolio.log.common.DebugLog.noDoMethod())");
				requestAdvisor.setAdvice(requestLogAdvice);
			}else {
				requestAdvisor.setExpression(requestPointcut);
				requestAdvisor.setAdvice(requestLogAdvice);
			}
		}
		return requestAdvisor;
	}

	/**
	 *
	 * PerformanceLog
	 *
	 *
	 */
	@Bean
	public AspectJExpressionPointcutAdvisor performanceConfigurabledvisor(){
		AspectJExpressionPointcutAdvisor performanceAdvisor = new AspectJExpressionPointcutAdvisor();
		PerformanceLogAdvice performanceLogAdvice =new PerformanceLogAdvice();
		LogButton logButton = new LogButton();
		logButton.setReqbutton(requestParameterButton);
		logButton.setResbutton(responseParameterButton);
		performanceLogAdvice.setLogButton(logButton);
		// Same selection as the request advisor, driven by performanceButton instead.
		if(requestPointcut.equals(performancePointcut)&&exceptionPointcut.equals(requestPointcut)) {
			if("false".equals(performanceButton)) {
				performanceAdvisor.setExpression("execution(* com.mivolio.log.common.DebugLog.noDoMethod())");
				performanceAdvisor.setAdvice(performanceLogAdvice);
			}else {
				performanceAdvisor.setExpression(performancePointcut);
				performanceAdvisor.setAdvice(performanceLogAdvice);
			}
		}else {
			if("false".equals(performanceButton)) {
				performanceAdvisor.setExpression("execution(* com.mivolio.log.common.DebugLog.noDoMethod())");
				performanceAdvisor.setAdvice(performanceLogAdvice);
			}else {
				performanceAdvisor.setExpression(performancePointcut);
				performanceAdvisor.setAdvice(performanceLogAdvice);
			}
		}
		return performanceAdvisor;
	}

	/**
	 *
	 *
	 * ExceptionLog
	 *
	 */
	@Bean
	public AspectJExpressionPointcutAdvisor exceptionConfigurabledvisor(){
		AspectJExpressionPointcutAdvisor exceptionAdvisor = new AspectJExpressionPointcutAdvisor();
		ExceptionLogAdvice exceptionLogAdvice =new ExceptionLogAdvice();
		LogButton logButton = new LogButton();
		logButton.setReqbutton(requestParameterButton);
		logButton.setResbutton(responseParameterButton);
		exceptionLogAdvice.setLogButton(logButton);
		// No button is read for exceptions, so this advisor always uses exceptionPointcut.
		if(requestPointcut.equals(performancePointcut)&&exceptionPointcut.equals(requestPointcut)) {
			exceptionAdvisor.setExpression(exceptionPointcut);
			exceptionAdvisor.setAdvice(exceptionLogAdvice);
		}else {
			exceptionAdvisor.setExpression(exceptionPointcut);
			exceptionAdvisor.setAdvice(exceptionLogAdvice);
		}
		return exceptionAdvisor;
	}

	/**
	 * 请求体缓存, POST请求参数在控制器读取之后仍可记入日志
	 */
	@Bean
	public RequestBodyCacheFilter requestBodyCacheFilter(){
		return new RequestBodyCacheFilter();
	}

	/**
	 *
	 * DebugLog
	 *
	 *
	 */
	@Bean
	public AspectJExpressionPointcutAdvisor debugConfigurabledvisor(){
		AspectJExpressionPointcutAdvisor debugAdvisor = new AspectJExpressionPointcutAdvisor();
		// The debug advice gets no LogButton; debugButton alone chooses between noDoMethod and
		// debugPointcut.
		if("false".equals(debugButton)) {
			debugAdvisor.setExpression("execution(* com.mivolio.log.common.DebugLog.noDoMethod())");
			debugAdvisor.setAdvice(new DebugLogAdvice());
		}else {
			debugAdvisor.setExpression(debugPointcut);
			debugAdvisor.setAdvice(new DebugLogAdvice());
		}
		return debugAdvisor;
	}

}
