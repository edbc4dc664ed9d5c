/*
 * Plain row of stored cart data; ShopList's first constructor copies some of these fields into
 * cart products.
 */
package com.velderel.fish.trade.model;

/**
 * 数据库所存储的数据
 */
public class ShoppingCartEntity {

	public String shops_id;//店铺id
	public String shops_title;
	public String id;
	public int p_count; // 数量
	public String product_id; // 商品id
	public String uid;

	public String title;
	public float price; // 售价
	public String disCount;

	public String pic;
	public String content;

	public String attributeclass_title;//属性类名称

}
