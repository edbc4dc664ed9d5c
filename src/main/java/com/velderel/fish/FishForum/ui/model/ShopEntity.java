/*
 * Shop record with contact details, description and picture, plus the search results in
 * shops_seek.
 */
package com.velderel.fish.FishForum.ui.model;

import java.util.List;

/**
 * Des:商铺数据内容实体类
 */
public class ShopEntity {
	public String uid;

	public String shops_id;

	public String title;

	public String address;
	
	public String mobile;

	public String content;

	public String created_date;
	
	public String describes;
	
	public String pic;
	
	public List<SearchStoreInfo> shops_seek;
	/**
	 * Uses id where the outer shop uses shops_id, and holds a subset of its text fields.
	 */
	public class SearchStoreInfo{
		public String id;
		public String content;
		public String title;
		public String address;
		public String describes;
		public String pic;
		
	}
}
