package com.velderel.fish.mall.model;

import com.velderel.fish.FishForum.ui.model.ShopEntity;

// 服务
public class ServiceEntity
{
	// 商店
	public ShopEntity shops;
}
