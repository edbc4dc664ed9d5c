package com.velderel.fish.trade.model;

import com.common.db.ModelBase;

/**
 * 所有订单
 */
public class NumInfo extends ModelBase {

	/** 买家未付款 */
	public String weifukuan;
	/** 买家买待收货 */
	public String daishouhuo;
	/** 买家已付款 */
	public String yifukuan;
	/** 买家已完成 */
	public String yiwancheng;

}
