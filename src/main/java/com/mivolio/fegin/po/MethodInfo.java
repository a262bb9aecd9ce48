/*
 * Lombok-generated data holder that carries an application name, a target class, a method, and its
 * parameter types and arguments as strings.
 */
package com.mivolio.fegin.po;

import lombok.Data;

/**
 * 方法信息
 */
@Data
public class MethodInfo {
    private String appName;
    private String targetClassName;
    private String methodName;
    private String paramTypes;
    private String paramArgs;
}
