/*
 * Flat post row with author, counter and category fields, plus a t_uid list of daixiugai
 * summaries.
 */
package com.velderel.fish.FishForum.ui.model;

import java.util.List;

/**
 * Des:PostColumnEntity_修改的类
 */
public class PostColumnEntity_ {
	public String bbs_typeid;
	public String mobile;
	public String shops_id;
	public String title;
	public String nickname;
	public String add_time;
	public String content;
	public String pic;
	public String reply;
	public String top;
	public String id;
	public String manufacturer_id;
	public String uid;
	public String v_rank;
	public String pics;
	public String grade;
	public String choiceness;
	/**
	 * Each daixiugai entry holds an id, a nickname and a picture, all as strings.
	 */
	public List<daixiugai> t_uid;
	public String hits;
	public String isDictionary;
	
	public class daixiugai { 
		public String id;
		public String nickname;
		public String pic;
	}
}
