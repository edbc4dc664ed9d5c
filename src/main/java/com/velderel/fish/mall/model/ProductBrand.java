package com.velderel.fish.mall.model;

//品牌
public class ProductBrand
{
	/**
	 * The id is kept as a String, like the other ids in this package.
	 */
	public String id;
	
	public String type2_name;	// 品牌名称
	
	public String img;			// 品牌图标
}
