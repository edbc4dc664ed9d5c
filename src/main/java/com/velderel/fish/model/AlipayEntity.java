/*
 * Holds the Alipay account settings for a payment: pay id, account, key, partner id and return
 * address.
 */
package com.velderel.fish.model;

/**
 * 支付宝信息
 */

public class AlipayEntity {
    public String payId;
    public String account; // 支付宝账户
    public String key;
    public String pid;//合作商户id
    public String return_url;//回调url
}
