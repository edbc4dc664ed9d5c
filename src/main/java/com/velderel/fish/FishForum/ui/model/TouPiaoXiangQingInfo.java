package com.velderel.fish.FishForum.ui.model;

import java.util.List;

/**
 * Single vote detail with its text fields, end time and list of option texts.
 */
public class TouPiaoXiangQingInfo {
	public String id;
	public String time;
	public String file;
	public String title;
	public String desc;
	public String act;
	public String status;
	public String nums;
	public long end_time;
	/**
	 * Each option carries only its display text.
	 */
	public List<xuanxiang> options ;
	public class xuanxiang{
		public String text;
	}
	
}
