/*
 * Plain holder of six public string fields, with no behaviour.
 */
package com.velderel.fish.trade.model;

public class WechatModel {
	public String noncestr;
	public String prepayid;
	public String timestamp;
	public String partnerid;
	public String paySign;
	public String appId;
}
