package com.velderel.fish.trade.model;

import java.io.Serializable;

/**
 * One line of an order. MyOrder parses price with Double.parseDouble, so price must be empty or
 * numeric text.
 */
public class MyOrderDetail implements Serializable {

	private static final long serialVersionUID = 1L;
	public String id;
	/** 商品名称 */
	public String title;
	
	/** 商品id */
	public  String product_id;
	/** 商品属性名称 */
	public String a_title;
	/** 商品图片 */
	public String img;
	/** 属性剩余 */
	public String repertory;
	/** 数量 */
	public String quantity;
	/** 原价 */
	public String price;
	/** 现价 */
	public String discountprice;
	/** 备注 */
	public String content;

	/** 订单id */
	public String orderId;

	/** 自贡币 */

	public int give_fish_ball;
	/** 评论状态 */
	public String pinglun;
	/**购买商品的id */
	public String itemId;
	/**订单明细id */
	public String order_detail_id;
}
