/*
 * Serializable user id and name pair kept as a cached value.
 */
package com.mivolio.redis.po;

import java.io.Serializable;

import lombok.Data;

/**
 * 缓存用户信息
 */
@Data
public class CpisUserPo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 用户ID
     */
    private String userId;

    /**
     * 用户名称
     */
    private String userName;
}
