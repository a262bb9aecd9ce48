package com.lc.ibps.base.saas.context;

/**
 * Stand-in for the platform library's TenantContext (not served by any registry): the tenant of
 * the calling thread, none unless one was set.
 */
public class TenantContext {

    private static final ThreadLocal<String> CURRENT_TENANT_ID = new ThreadLocal<>();

    public static String getCurrentTenantId() {
        return CURRENT_TENANT_ID.get();
    }
}
