/*
 * Reply body holding the list of shops.
 */
package com.velderel.fish.FishForum.ui.model;

import java.util.List;

/**
 * Des:商铺返回实体类
 */
public class BBS_ShopResponse {
	public List<ShopEntity>bbs_shops;
}
