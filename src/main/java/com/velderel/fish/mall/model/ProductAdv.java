/*
 * Every field of this ProductAdv record is a String, including id, flag, order_no and size, so any
 * numeric use needs parsing by the caller.
 */
package com.velderel.fish.mall.model;

public class ProductAdv
{
	public String add_time;
	
	public String description;
	
	public String flag;
	
	public String id;
	
	public String is_delete;
	
	public String link;
	
	public String order_no;
	
	public String pic;
	
	public String share_icon;
	
	public String size;
	
	public String target_id;
	
	public String target_type;
	
	public String target_url;
	
	public String title;
	
	public String type_id;
}
