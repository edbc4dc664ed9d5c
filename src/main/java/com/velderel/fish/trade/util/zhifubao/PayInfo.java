/*
 * Plain holder passing order ID, raw Alipay result and token.
 */
package com.velderel.fish.trade.util.zhifubao;

/**
 * 支付宝
 */
public class PayInfo {
	
	/**
	 * 订单编号
	 */
	public String orderID;

	
	public String result;
	
	/**
	 * 用户token
	 */
	public String token;
}
