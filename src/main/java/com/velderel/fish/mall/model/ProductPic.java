/*
 * Picture record tied to a product by product_id; every field, including size and add_time, is a
 * String.
 */
package com.velderel.fish.mall.model;

// 产品图片
public class ProductPic
{
	public String id;
	
	public String product_id;	// 产品ID
	
	public String pic;
	
	public String title;
	
	public String description;
	
	public String pics;
	
	public String size;
	
	public String flag;
	
	public String add_time;
}
