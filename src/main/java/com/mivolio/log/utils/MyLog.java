/*
 * Writes job and debug messages through two named SLF4J loggers, JOB_LOG and DEBUG_LOG, which
 * JobLogFilter and DebugLogFilter let through. Every method first checks its property switch and
 * writes nothing only when that switch is exactly "false".
 */
package com.mivolio.log.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * job日志工具类,不采用注解方式
 *
 **/
@Component
public class MyLog {
	
	@Value("${pointcut.button.debug}")
	private String debugButton;
	@Value("${pointcut.button.job}")
	private String jobButton;
	
	/**
	 * These names must match the filters' exact strings, or JobLogFilter and DebugLogFilter deny
	 * the events.
	 */
	Logger jobLog = LoggerFactory.getLogger("JOB_LOG");
	Logger debugLog = LoggerFactory.getLogger("DEBUG_LOG");
	
	
	
	/**
	 * job 日志记录
	 * @param className 类名称描述，记录到日志中，便于日志查询
	 * @param taskName 任务/方法名
	 * @param taskNodeName 任务节点名称
	 * @param taskNode 任务节点
	 * @param infoName 信息名称
	 * @param info 信息内容
	 * @param excTime 方法执行时间
	 */
	public  void jobInfo(String className,String taskName, String taskNodeName,Object taskNode,String infoName,Object info,Long excTime ) {

		if(!"false".equals(jobButton)) {
			// A new SimpleDateFormat per call avoids sharing that non-thread-safe class, and the
			// pattern puts two spaces between date and time; taskNodeName and taskNode, like
			// infoName and info, print back to back with no separator.
			jobLog.info("【time】：{} --- 【class】: {} --- 【taskName】:{} --- 【taskNode】:{}{} --- 【info】:{}{} --- 【ExcTime】:{}", new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss").format(new Date()),className,taskName,taskNodeName,taskNode,infoName,info,excTime);
		}
	}
	

	/**
	 * job log日志简单记录使用
	 */
	public  void jobInfo(String message) {

		if(!"false".equals(jobButton)) {

			jobLog.info(message);
		}
	}
	/**
	 * job log日志简单记录使用
	 */
	public  void jobInfo(String format,Object arg) {
		if(!"false".equals(jobButton)) {
			jobLog.info(format, arg);
		}
	}
	/**
	 * job log日志简单记录使用
	 */
	public  void jobInfo(String format,Object arg1,Object arg2) {

		if(!"false".equals(jobButton)) {

			jobLog.info(format,arg1,arg2);
		}
	}
	
	/**
	 * log日志简单记录使用
	 */
	public  void debugInfo(String message) {

		if(!"false".equals(debugButton)) {

			debugLog.info(message);
		}
	}
	/**
	 * log日志简单记录使用
	 */
	public  void debugInfo(String format,Object arg) {
		if(!"false".equals(debugButton)) {
			debugLog.info(format, arg);
		}
	}
	/**
	 * log日志简单记录使用
	 */
	public  void debugInfo(String format,Object arg1,Object arg2) {

		if(!"false".equals(debugButton)) {

			debugLog.info(format,arg1,arg2);
		}
	}
	/**
	 * log日志简单记录使用
	 */
	public  void debugInfo(String format,Object...args) {

		if(!"false".equals(debugButton)) {

			// args goes through as the varargs array, so each element fills one {} in order.
			debugLog.info(format,args);
		}
	}  
	
	/**
	 * log日志简单记录使用
	 */
	public  void debugInfo(String message,Throwable throwable) {

		// A Throwable argument selects this overload over debugInfo(String, Object), so SLF4J logs
		// the stack trace rather than formatting the exception into a placeholder.
		if(!"false".equals(debugButton)) {

			debugLog.info(message,throwable);
		}
	}
}
