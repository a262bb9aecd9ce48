/*
 * Response holder with a business state code, message, cause, data map and nested process
 * identifiers; Lombok generates the accessors, equals, hashCode and toString.
 */
package com.mivolio.config;

import java.util.Map;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor(access = AccessLevel.PRIVATE)
public class ResponseHolder {
    /**
     * 业务错误原因
     */
    private String cause;
    /**
     * 返回 data 对象
     */
    private Map<String, Object> data;
    /**
     * 返回消息
     */
    private String message;
    /**
     * 业务状态编码
     */
    private Integer state;

    private Variables variables;

    /**
     * Leaves every field except state null; the generated all-args constructor takes cause, data,
     * message, state and variables in declaration order.
     */
    public ResponseHolder(Integer state) {
        this.state = state;
    }

    @lombok.Data
    public static class Variables {
        /**
         * 业务主键
         */
        private String bizKey;
        /**
         * BPM流程实例ID
         */
        private String bpmInstId;
        /**
         * 服务实例ID
         */
        private String proInstId;
    }
}
