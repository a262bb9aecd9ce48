package com.mivolio.context;

/**
 * 上下文，由ContextHolder按线程保存
 */
public class Context {
}
