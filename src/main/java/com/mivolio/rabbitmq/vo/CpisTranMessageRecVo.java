/*
 * Empty value object with no fields or methods.
 */
package com.mivolio.rabbitmq.vo;

public class CpisTranMessageRecVo {
}
