/*
 * Carries the request and response parameter-logging switch strings; LogAopConfig fills a separate
 * instance for each advisor and hands it to that advice.
 */
package com.mivolio.log.common;

import org.springframework.context.annotation.Configuration;
import org.springframework.stereotype.Component;

/**
 *
 * 配置日志参数开关
 *
 **/
@Component
@Configuration
public class LogButton {

	/**
	 * Raw property text, stored unparsed; null until the setter runs.
	 */
	private String reqbutton;

	private String resbutton;
	public String getReqbutton() {
		return reqbutton;
	}
	public void setReqbutton(String reqbutton) {
		this.reqbutton = reqbutton;
	}
	public String getResbutton() {
		return resbutton;
	}
	public void setResbutton(String resbutton) {
		this.resbutton = resbutton;
	}



}
