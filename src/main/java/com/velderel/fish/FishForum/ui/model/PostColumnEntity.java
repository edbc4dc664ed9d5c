/*
 * Forum post row holding two lists of poster summaries and optional forwarded content.
 */
package com.velderel.fish.FishForum.ui.model;

import java.util.List;

/**
 * Des:论坛帖子数据
 */
public class PostColumnEntity {
	public String id;
	public String content;
	public String add_time;
	public String pics;
	public String isOriginal;
	/**
	 * MineInfo and OtherUserPostInfo have the same three fields, an int id, a nickname and a
	 * picture.
	 */
	public List<MineInfo> t_uid;
	public List<OtherUserPostInfo> uid;
	public String transpond_content;//转发的说说
	public class MineInfo {
		public int id;
		public String nickname;
		public String pic;
	}
	public class OtherUserPostInfo {
		public int id;
		public String nickname;
		public String pic;
	}
}
