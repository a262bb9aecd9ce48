/*
 * Turns database-layer exceptions thrown while a request is handled into CpisR error responses,
 * with one handler per exception type. Each handler first passes the request and exception to the
 * inherited outPrintExceptionMessage. It then builds the result with RUtil.resultException from
 * three parts: the text from getErrorMessage (a key under com.mivolio.common.error.db plus the
 * matching CpisStateEnum constant), the code from getErrorCode, and the exception's own message as
 * the cause. Subclasses inherit these handlers, and Spring picks whichever registered handler
 * declares the type closest to the thrown exception.
 */
package com.mivolio.exception.configuration;

import com.mivolio.exception.config.CpisR;
import com.mivolio.exception.config.CpisStateEnum;
import com.mivolio.exception.utils.RUtil;

import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;

import org.mybatis.spring.MyBatisSystemException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.jdbc.BadSqlGrammarException;
import org.springframework.jdbc.CannotGetJdbcConnectionException;
import org.springframework.jdbc.IncorrectResultSetColumnCountException;
import org.springframework.jdbc.UncategorizedSQLException;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestControllerAdvice;

/**
 * 数据库异常捕获
 */
//@ControllerAdvice作用于Controller,RestControllerAdvice作用于RestController
@ControllerAdvice
@RestControllerAdvice
public class GlobalSqlExceptionHandler extends GlobalExceptionHandler {

    private static final Logger log = LoggerFactory.getLogger(GlobalSqlExceptionHandler.class);

    /**
     * Catches a plain JDBC SQLException that reaches the web layer without being translated by
     * Spring, and maps it to state C0300.
     */
    @ResponseBody
    @ExceptionHandler(value = {SQLException.class})
    public CpisR<Object> handleSQLException(HttpServletRequest request, SQLException ex) {
        outPrintExceptionMessage(request, ex);
        // The message key and the enum constant must name the same state, here C0300, so the text
        // and the code in the response agree; cpisCause carries ex.getMessage() as is, null
        // included.
        return RUtil.resultException(getErrorMessage("com.mivolio.common.error.db.C0300", CpisStateEnum.C0300),
                getErrorCode(CpisStateEnum.C0300.getCode()), ex.getMessage());
    }

    /**
     * MyBatisSystemException wraps MyBatis errors that Spring could not translate into a more
     * specific data access exception; these get state C0301.
     */
    @ResponseBody
    @ExceptionHandler(value = {MyBatisSystemException.class})
    public CpisR<Object> handleMyBatisSystemException(HttpServletRequest request, MyBatisSystemException ex) {
        outPrintExceptionMessage(request, ex);
        return RUtil.resultException(getErrorMessage("com.mivolio.common.error.db.C0301", CpisStateEnum.C0301),
                getErrorCode(CpisStateEnum.C0301.getCode()), ex.getMessage());
    }

    /**
     * Spring raises BadSqlGrammarException when the database rejects a statement as invalid SQL;
     * these get state C0304.
     */
    @ResponseBody
    @ExceptionHandler(value = {BadSqlGrammarException.class})
    public CpisR<Object> handleBadSqlGrammarExceptionException(HttpServletRequest request, BadSqlGrammarException ex) {
        outPrintExceptionMessage(request, ex);
        return RUtil.resultException(getErrorMessage("com.mivolio.common.error.db.C0304", CpisStateEnum.C0304),
                getErrorCode(CpisStateEnum.C0304.getCode()), ex.getMessage());
    }

    /**
     * Constraint failures such as duplicate keys land here, because DuplicateKeyException extends
     * DataIntegrityViolationException and no closer handler exists; state C0305.
     */
    @ResponseBody
    @ExceptionHandler(value = {DataIntegrityViolationException.class})
    public CpisR<Object> handleDataIntegrityViolationExceptionException(HttpServletRequest request, DataIntegrityViolationException ex) {
        outPrintExceptionMessage(request, ex);
        return RUtil.resultException(getErrorMessage("com.mivolio.common.error.db.C0305", CpisStateEnum.C0305),
                getErrorCode(CpisStateEnum.C0305.getCode()), ex.getMessage());
    }

    /**
     * UncategorizedSQLException is what Spring throws for an SQLException it could not classify;
     * these get state C0306.
     */
    @ResponseBody
    @ExceptionHandler(value = {UncategorizedSQLException.class})
    public CpisR<Object> handleUncategorizedSQLException(HttpServletRequest request, UncategorizedSQLException ex) {
        outPrintExceptionMessage(request, ex);
        return RUtil.resultException(getErrorMessage("com.mivolio.common.error.db.C0306", CpisStateEnum.C0306),
                getErrorCode(CpisStateEnum.C0306.getCode()), ex.getMessage());
    }

    /**
     * Raised when no JDBC connection can be obtained, for example when the pool is exhausted or
     * the database is down; state C0307.
     */
    @ResponseBody
    @ExceptionHandler(value = {CannotGetJdbcConnectionException.class})
    public CpisR<Object> handleCannotGetJdbcConnectionExceptionException(HttpServletRequest request, CannotGetJdbcConnectionException ex) {
        outPrintExceptionMessage(request, ex);
        return RUtil.resultException(getErrorMessage("com.mivolio.common.error.db.C0307", CpisStateEnum.C0307),
                getErrorCode(CpisStateEnum.C0307.getCode()), ex.getMessage());
    }

    /**
     * Raised when a query returns a different number of columns than the call expects, such as a
     * single-column queryForObject; state C0308.
     */
    @ResponseBody
    @ExceptionHandler(value = {IncorrectResultSetColumnCountException.class})
    public CpisR<Object> handleIncorrectResultSetColumnCountException(HttpServletRequest request, IncorrectResultSetColumnCountException ex) {
        outPrintExceptionMessage(request, ex);
        return RUtil.resultException(getErrorMessage("com.mivolio.common.error.db.C0308", CpisStateEnum.C0308),
                getErrorCode(CpisStateEnum.C0308.getCode()), ex.getMessage());
    }
}
