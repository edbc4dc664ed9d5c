/*
 * One comment on a product, linked by product_id; every field is a String.
 */
package com.velderel.fish.mall.model;

// 评论
public class ProductComment
{
	public String id;
	
	public String product_id;
	
	public String nickname;
	
	public String pic;
	
	public String content;
	
	public String add_time;	
}
