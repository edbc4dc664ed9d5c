package com.velderel.fish.mall.model;

/**
 * Most fields are Strings even when they hold numbers; only repertory and givefishball are ints.
 */
public class ProductListModel {

	public String discount; // 折扣

	public String id; // id

	public String title; // 标题

	public String pic; // 图片 - 完整路径

	public String limit_count;// 限购

	public String freight; // 邮费

	public String price;

	public String sales_number; // 销量

	public String categoryId; // 种类

	/**
	 * repertory库存-1代表不限购
	 */
	public int repertory = -1;
	
	/**
	 * The shop id is text here, like the product id.
	 */
	public String shop_id; //店铺ID
	
	public String oldPrice;  //原价

	public String currentPrice; //现价
	
	public String is_integral; //是否是积分商品  1表示是积分商品
	
	public String lijian; //立减优惠金额
	
	public String setnum; //立减下单满几个商品
	
	public int givefishball; //赠送的鱼豆数量
	
	public String created_date;

}
