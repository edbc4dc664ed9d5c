/*
 * Product type with id, name, pic and description, all kept as strings.
 */
package com.velderel.fish.mall.model;

// 产品类别
public class ProductType
{
	public String id;
	
	public String name;
	
	public String pic;
	
	public String description;
}
