package com.velderel.fish.trade.model;

import com.common.db.ModelBase;

import java.util.List;

/**
 * 所有订单
 */
public class MyOrderResponse extends ModelBase {

	/**
	 * 总共订单
	 */
	public String total_nums;
	/**
	 * 订单列表
	 */
	public List<MyOrder> business;

}
