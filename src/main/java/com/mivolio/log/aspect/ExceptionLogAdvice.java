package com.mivolio.log.aspect;

import java.lang.reflect.Method;

import org.springframework.stereotype.Component;

/**
 * 异常日志 Advice: LogAdvice的异常分支，只写异常日志
 */

@Component
public class ExceptionLogAdvice extends LogAdvice {

	/**
	 * 成功时不写日志: 请求日志与性能日志由各自的Advice记录
	 */
	@Override
	public void saveOperLog(Method method, Object result) {
	}

}
