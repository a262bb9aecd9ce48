/*
 * Maps specific JVM and JSON exceptions thrown from controllers to CpisR error responses. Each
 * handler takes the same two steps: it logs the request and the exception through the inherited
 * outPrintExceptionMessage, then builds the result with RUtil.resultException. That call gets a
 * localized message, a code from getErrorCode and the raw exception message. Messages come from
 * getErrorMessage with a literal i18n key and fall back to the matching CpisStateEnum text. Spring
 * picks the handler whose declared exception type is the nearest supertype of the thrown one.
 */
package com.mivolio.exception.configuration;

import com.alibaba.fastjson.JSONException;
import com.mivolio.exception.config.CpisR;
import com.mivolio.exception.config.CpisStateEnum;
import com.mivolio.exception.utils.RUtil;

import java.io.FileNotFoundException;
import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestControllerAdvice;

/**
 * Both annotations register the class as controller advice; with RestControllerAdvice the returned
 * CpisR is written as the response body.
 */
@ControllerAdvice
@RestControllerAdvice
public class GlobalBaseExceptionHandler extends GlobalTimeOutExceptionHandler {
	private static final Logger log = LoggerFactory.getLogger(GlobalBaseExceptionHandler.class);


	/**
	 * io异常
	 */
	@ResponseBody
	@ExceptionHandler(IOException.class)
	public CpisR<Object> handleIOException(HttpServletRequest request, IOException exception) {
	    // The exception is logged before the response is built, so it is recorded even if building
	    // the result throws.
	    outPrintExceptionMessage(request,exception);
		// The key string is a copy of CpisStateEnum.C0500's key, not read from the enum, so the
		// two must change together.
		return RUtil.resultException(getErrorMessage("com.mivolio.common.error.java.C0500", CpisStateEnum.C0500), getErrorCode(CpisStateEnum.C0500.getCode()), exception.getMessage());
	}

	/**
	 * 数组存储异常 (按数组索引越界返回)
	 */
	@ResponseBody
	@ExceptionHandler(ArrayStoreException.class)
	public CpisR<Object> handleArrayStoreExceptionException(HttpServletRequest request, ArrayStoreException exception) {
        outPrintExceptionMessage(request,exception);
		return RUtil.resultException(getErrorMessage("com.mivolio.common.error.java.C0501", CpisStateEnum.C0501), getErrorCode(CpisStateEnum.C0501.getCode()),
				exception.getMessage());
	}

	/**
	 * 空指针异常
	 */
	@ResponseBody
	@ExceptionHandler(NullPointerException.class)
	public CpisR<Object> handleNullPointerException(HttpServletRequest request, NullPointerException exception) {
		// The message of a NullPointerException can be null, and it is passed on as it is.
		outPrintExceptionMessage(request,exception);
		return RUtil.resultException(getErrorMessage("com.mivolio.common.error.java.C0502", CpisStateEnum.C0502), getErrorCode(CpisStateEnum.C0502.getCode()),
				exception.getMessage());
	}

	/**
	 * 指定的类不存在
	 */
	@ResponseBody
	@ExceptionHandler(ClassNotFoundException.class)
	public CpisR<Object> handleClassNotFoundException(HttpServletRequest request, ClassNotFoundException exception) {
	    outPrintExceptionMessage(request,exception);
		return RUtil.resultException(getErrorMessage("com.mivolio.common.error.java.C0503", CpisStateEnum.C0503), getErrorCode(CpisStateEnum.C0503.getCode()),
				exception.getMessage());
	}

	/**
	 * 数学运算异常
	 */
	@ResponseBody
	@ExceptionHandler(ArithmeticException.class)
	public CpisR<Object> handleArithmeticException(HttpServletRequest request, ArithmeticException exception) {
        outPrintExceptionMessage(request,exception);
		return RUtil.resultException(getErrorMessage("com.mivolio.common.error.java.C0504", CpisStateEnum.C0504), getErrorCode(CpisStateEnum.C0504.getCode()),
				exception.getMessage());
	}

	/**
	 * 数据类型转换异常
	 */
	@ResponseBody
	@ExceptionHandler(ClassCastException.class)
	public CpisR<Object> handleClassCastException(HttpServletRequest request, ClassCastException exception) {
		outPrintExceptionMessage(request,exception);
		return RUtil.resultException(getErrorMessage("com.mivolio.common.error.java.C0505", CpisStateEnum.C0505), getErrorCode(CpisStateEnum.C0505.getCode()),
				exception.getMessage());
	}

	/**
	 * 无访问权限异常
	 */
	@ResponseBody
	@ExceptionHandler(IllegalAccessException.class)
	public CpisR<Object> handleIllegalAccessException(HttpServletRequest request, IllegalAccessException exception) {
        outPrintExceptionMessage(request,exception);
		return RUtil.resultException(getErrorMessage("com.mivolio.common.error.java.C0506", CpisStateEnum.C0506), getErrorCode(CpisStateEnum.C0506.getCode()),
				exception.getMessage());
	}

	/**
	 * 方法参数错误
	 */
	@ResponseBody
	@ExceptionHandler(IllegalArgumentException.class)
	public CpisR<Object> handleIllegalArgumentException(HttpServletRequest request, IllegalArgumentException exception) {
		// Also catches subclasses such as NumberFormatException, since none of them has its own
		// handler here.
		outPrintExceptionMessage(request,exception);
		return RUtil.resultException(getErrorMessage("com.mivolio.common.error.java.C0507", CpisStateEnum.C0507), getErrorCode(CpisStateEnum.C0507.getCode()),
				exception.getMessage());
	}

	/**
	 * 文件未找到异常
	 */
	@ResponseBody
	@ExceptionHandler(FileNotFoundException.class)
	public CpisR<Object> handleFileNotFoundException(HttpServletRequest request, FileNotFoundException exception) {
        // FileNotFoundException is an IOException, but this more specific handler takes priority
        // over handleIOException, so a missing file reports C0508 rather than C0500.
        outPrintExceptionMessage(request,exception);
		return RUtil.resultException(getErrorMessage("com.mivolio.common.error.java.C0508", CpisStateEnum.C0508), getErrorCode(CpisStateEnum.C0508.getCode()),
				exception.getMessage());
	}
	
	/**
	 * json转换异常
	 */
	@ResponseBody
	@ExceptionHandler(JSONException.class)
	public CpisR<Object> handleIllegalAccessException(HttpServletRequest request, JSONException exception) {
		// This method shares its name with the IllegalAccessException handler, but its annotation
		// selects it for fastjson JSONException, which gets code C0510.
		outPrintExceptionMessage(request,exception);
		return RUtil.resultException(getErrorMessage("com.mivolio.common.error.java.C0510", CpisStateEnum.C0510), getErrorCode(CpisStateEnum.C0510.getCode()),
				exception.getMessage());
	}
}
