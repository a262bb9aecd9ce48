/*
 * Adds handlers for timeouts and connection failures toward other services on top of the database
 * handlers, which it inherits. These cover socket and Netty connect timeouts, Feign retryable
 * errors, Redis connection errors from Jedis, and AMQP timeouts. Each handler follows the parent's
 * steps: it passes the request and exception to outPrintExceptionMessage, then builds a CpisR from
 * a key under com.mivolio.common.error.third.mw, the matching CpisStateEnum code, and the
 * exception message as cause.
 */
package com.mivolio.exception.configuration;

import com.mivolio.exception.config.CpisR;
import com.mivolio.exception.config.CpisStateEnum;
import com.mivolio.exception.utils.RUtil;

import feign.RetryableException;

import io.netty.channel.ConnectTimeoutException;

import java.net.SocketTimeoutException;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.AmqpTimeoutException;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestControllerAdvice;

import redis.clients.jedis.exceptions.JedisConnectionException;

/**
 * 超时异常
 */
//@ControllerAdvice作用于Controller,RestControllerAdvice作用于RestController
@ControllerAdvice
@RestControllerAdvice
public class GlobalTimeOutExceptionHandler extends GlobalSqlExceptionHandler {

    private static final Logger log = LoggerFactory.getLogger(GlobalTimeOutExceptionHandler.class);

    /**
     * A socket read timeout from java.net maps to state C0160.
     */
    @ResponseBody
    @ExceptionHandler(value = {SocketTimeoutException.class})
    public CpisR<Object> handleSocketTimeoutException(HttpServletRequest request, SocketTimeoutException ex) {
        outPrintExceptionMessage(request, ex);
        return RUtil.resultException(getErrorMessage("com.mivolio.common.error.third.mw.C0160", CpisStateEnum.C0160),
                getErrorCode(CpisStateEnum.C0160.getCode()), ex.getMessage());
    }

    /**
     * Feign throws RetryableException for I/O failures while calling another service, once its
     * retryer stops retrying; these map to state C0151.
     */
    @ResponseBody
    @ExceptionHandler(value = {RetryableException.class})
    public CpisR<Object> handleRetryableException(HttpServletRequest request, RetryableException ex) {
        outPrintExceptionMessage(request, ex);
        return RUtil.resultException(getErrorMessage("com.mivolio.common.error.third.mw.C0151", CpisStateEnum.C0151),
                getErrorCode(CpisStateEnum.C0151.getCode()), ex.getMessage());
    }

    /**
     * A Netty connect timeout gets the same state C0160 as a socket timeout, so the two cannot be
     * told apart by the response code.
     */
    @ResponseBody
    @ExceptionHandler(value = {ConnectTimeoutException.class})
    public CpisR<Object> handleConnectTimeoutException(HttpServletRequest request, ConnectTimeoutException ex) {
        outPrintExceptionMessage(request, ex);
        return RUtil.resultException(getErrorMessage("com.mivolio.common.error.third.mw.C0160", CpisStateEnum.C0160),
                getErrorCode(CpisStateEnum.C0160.getCode()), ex.getMessage());
    }

    /**
     * JedisConnectionException covers refused or lost Redis connections as well as timeouts; all
     * map to state C0135.
     */
    @ResponseBody
    @ExceptionHandler(value = {JedisConnectionException.class})
    public CpisR<Object> handleJedisConnectionException(HttpServletRequest request, JedisConnectionException ex) {
        outPrintExceptionMessage(request, ex);
        return RUtil.resultException(getErrorMessage("com.mivolio.common.error.third.mw.C0135", CpisStateEnum.C0135),
                getErrorCode(CpisStateEnum.C0135.getCode()), ex.getMessage());
    }

    /**
     * This method shares its name with the socket handler but takes a different parameter type, so
     * it is a legal overload; Spring registers it by the annotated AmqpTimeoutException and maps
     * that to state C0125.
     */
    @ResponseBody
    @ExceptionHandler(value = {AmqpTimeoutException.class})
    public CpisR<Object> handleSocketTimeoutException(HttpServletRequest request, AmqpTimeoutException ex) {
        outPrintExceptionMessage(request, ex);
        return RUtil.resultException(getErrorMessage("com.mivolio.common.error.third.mw.C0125", CpisStateEnum.C0125),
                getErrorCode(CpisStateEnum.C0125.getCode()), ex.getMessage());
    }

}
