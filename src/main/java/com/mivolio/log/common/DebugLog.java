/*
 * Supplies an empty method that disabled logging advisors point their pointcut at.
 */
package com.mivolio.log.common;

import lombok.Data;

@Data
public class DebugLog {

	public void noDoMethod() {
		/** 什么也不做,  **/
	}

}
