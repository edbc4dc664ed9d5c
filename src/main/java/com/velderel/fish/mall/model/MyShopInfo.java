/*
 * Shop summary: income as a double, the related, order and buyer counts as ints, and the shop
 * record in shops_member.
 */
package com.velderel.fish.mall.model;

public class MyShopInfo
{
	
	public double income;			// 收益
	
	public int related;				// 关联商店数量
	
	public int order;				// 等待处理订单
	
	public int buyer;				// 购买者
	
	public ShopMember shops_member;
	
	public class ShopMember
	{
		public String is_mall;
		
		public int shops_id;
		
		public String title;
		
		public String content;
		
		public String pic;
		
		public String flag;
	}
	
}
