/*
 * Detail fields for one product: price range strings, price, discount and lijian, the second_*
 * timing fields, shop data, product_class pairings and a quantity kept only on this object. The
 * two getters format the price ranges as ￥min—max strings.
 */
package com.velderel.fish.mall.model;

import java.util.List;

// 产品
public class ProductContent
{
	public int limit_count;  //限购
	
	public String id;	// 产品ID
	
	public String title;	// 商品名称
	
	public String pic;	// 图片

	public float price;  //原价
	
	public float lijian;  //立减
	
	
	public String min_old_Price;	////最小原价
	
	public String max_old_Price;	////最大原价
	
	public String min_disc_Price;	//最小折后价
	
	public String max_disc_Price;	//最大折后价
	
	public float discount;  //折后价
	
	
	public String shop_id;	// 店铺ID
	
	public String address;	// 地址
	
	public String freight;	// 邮费
	
	public String pics;	// 商品详情图片
	
	public String content;	// 商品说明
	
	public String brandId;	//品牌代号
	
	public String categoryId;	//一级分类ID
	
	public String is_favored;	//是否点赞
	
	public String is_second;	//是否秒杀
	
	public int saved_time;	//秒杀总时间
	
	public String second_start_dt;	//秒杀日期
	
	public String second_end_dt;	//秒杀日期
	
	public int second_time;	//已秒杀时间
	
	public String shopId;	//商铺id
	public String shops_title;
	
	public String shops_pic;
	
	// 产品搭配
	public List<ProductDetailClass> product_class;
	
	public String sales_number;	// 销量
	
	/**
	 * Quantity starts at 1, and setProductCount stores any value as given, including zero or
	 * negative.
	 */
	private int productCount = 1;
	
	public int p_cashonly;//是否只接受人民币支付

	public int getP_cashonly() {
		return p_cashonly;
	}

	public void setP_cashonly(int p_cashonly) {
		this.p_cashonly = p_cashonly;
	}
	
	public int getProductCount() {
		return productCount;
	}

	public void setProductCount(int productCount) {
		this.productCount = productCount;
	}
	
	public String getOriginalPrice()
	{
		return String.format("￥"+min_old_Price+"—"+max_old_Price);
	}

	/**
	 * For example, min_disc_Price "8" and max_disc_Price "12" give "￥8—12", while a null field
	 * appears as "null".
	 */
	public String getDiscountPrice()
	{
		return String.format("￥"+min_disc_Price+"—"+max_disc_Price);
	}
	
	
	 
}
