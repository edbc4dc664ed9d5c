/*
 * Bundles the main mall data: a product class list, four ProductEntity lists, the ADbar entries in
 * shop_ad and the member's UserInfo.
 */
package com.velderel.fish.mall.model;

import com.common.db.ProductEntity;
import com.velderel.fish.login.model.UserInfo;
import com.velderel.fish.mall.productClass.model.ProductClassEntity;

import java.util.List;

// 电商主信息
public class MallEntity
{
	// 荐品类别
	public List<ProductClassEntity> top_class;
	
	// 热卖产品
	public List<ProductEntity> boutique;
	
	// 推荐品牌
	public List<ProductEntity> brands;
	
	// 推荐内容
	public List<ProductEntity> content_class;
	
	// 入住产品
	public List<ProductEntity> product;
	
	public List<ADbar> shop_ad;
	
	public UserInfo member;
}
