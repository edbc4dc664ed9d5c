/*
 * Category entry pairing a string id with its type1_name.
 */
package com.velderel.fish.mall.model;

// 产品类别
public class ProductCategory
{
	public String id;
	
	public String type1_name;
}
