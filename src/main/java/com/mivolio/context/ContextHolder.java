/*
 * Per-thread Context storage; getContext returns null until that thread calls setContext.
 */
package com.mivolio.context;

/**
 * 上下文容器，用来保存上下文
 *
 */
public class ContextHolder {
    private static ThreadLocal<Context> contextThreadLocal = ThreadLocal.withInitial(() -> null);

    public static void setContext(Context fmsContext) {
        contextThreadLocal.set(fmsContext);
    }

    public static Context getContext() {
        return contextThreadLocal.get();
    }

    /**
     * Clear this when work ends, or a reused pooled thread sees the old context.
     */
    public static void clearContext() {
        contextThreadLocal.remove();
    }
}
