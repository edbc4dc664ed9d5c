/*
 * Holds one store's page data as parsed fields: the shop and brand records, newly added products
 * grouped by created_date, related products, a product list, ranked items and all products. Nested
 * classes define each kind of record. Only Product carries logic, which formats its price ranges
 * and the lijian text for display.
 */
package com.velderel.fish.mall.model;

import java.util.List;

public class EntityStoreProducts
{
	public Shops shops;
	public Brands brands;
	public List<NewGoods> created_date;
	public List<Related> related;
	public List<Product> product_list;
	public List<Ranked> ranked;
	public List<AllProducts> all_product;
	
	public class Shops
	{
		public String id;
		public String title;
		public String pic;
		public String notice;		
		public String is_mall;		
	}
	
	public class Brands
	{
		public String brandName;
		public String id;
		public String pic;
		public String brandIntro;
	}
	
	public class NewGoods
	{
		public String created_date;
		public List<Products> product;
		
	}
	
	public class Products
	{
		public String id;
		public String title;
		public String price;
		public String pic;
		public String created_date;
		public String content;
	}
	
	public class Related
	{
		public String product_id;
		public String product_title;
		public String price;
		public String content;
		public String pic;
		public String shop_id;
		public String shop_pic;
		public String shop_title;
	}
	
	public class Product
	{
		public String id;
		public String title;
		public String pic;
		public float discount;  
		public float price;  
		public String min_old_Price;	////最小原价
		public String max_old_Price;	////最大原价
		public String min_disc_Price;	//最小折后价
		public String max_disc_Price;	//最大折后价
		public String address;
		public String freight;
		public String repertory;
		public String categoryId;
		public String sales_number;  //销量
		public double lijian;
		public int givefishball;
		
		public String getOriginalPrice()
		{
			// Joins the minimum and maximum original prices as ￥min—max, for example "10" and "25"
			// give "￥10—25".
			return String.format("￥"+min_old_Price+"—"+max_old_Price);
		}

		public String getDiscountPrice()
		{
			return String.format("￥"+min_disc_Price+"—"+max_disc_Price);
		}
		
		public String getLijianStr()
		{
			// Zero or negative lijian yields an empty string. A value of 5.0 yields "下单立减5.0元"
			// because the double is appended as it is.
			if(lijian > 0)
			{
				return "下单立减" + lijian+ "元";
			}
			else
			{
				return "";
			}
		}
	}
	
	public class Ranked
	{
		public String id;
		public String title;
		public String pic;
	}
	
	public class AllProducts
	{
		public String id;			//产品ID
		public String title;		//商品名称
		public String pic;			//图片
		public String price;		//价格
		public String sales_number;	//销量
	}
	
}
