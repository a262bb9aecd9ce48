/*
 * Static helpers that build error results in two shapes: a MyBatis-Plus R with the fixed code 500,
 * and a CpisR that carries a code, a message and a cause.
 */
package com.mivolio.exception.utils;

import com.baomidou.mybatisplus.extension.api.R;
import com.mivolio.exception.config.CpisR;

public class RUtil {

    public static <T> R<T> exception(Exception e) {
        R<T> r = new R<>();
        r.setCode(500L);
        r.setMsg(e.getMessage());
        return r;
    }

    public static <T> CpisR<T> resultException(String message, String code, String cause) {
        CpisR<T> result = new CpisR<>();
        result.setCode(code);//错误编码
        result.setMsg(message);//错误描述
        result.setCpisCause(cause);
        return result;
    }

}
