package com.velderel.fish.FishForum.ui.model;

/**
 * Flat forum post record with author, category, shop, manufacturer and counter fields, all held as
 * strings.
 */
public class ForumModulePostEntity {
	public String id;
	public String bbs_typeid;
	public String uid;
	public String title;
	public String content;
	public String pics;
	public String choiceness;
	public String manufacturer_id;
	public String shops_id;
	public String add_time;
	public String nickname;
	public String pic;
	public String mobile;
	public String hits;
	public String reply;
	public String top;
	public String grade;

	/**
	 * Builds one bracketed line of name=value pairs in declaration order, ending with top.
	 */
	@Override
	public String toString() {
		return "ForumModulePostEntity [id=" + id + ", bbs_typeid=" + bbs_typeid + ", uid=" + uid
				+ ", title=" + title + ", content=" + content + ", pics=" + pics + ", choiceness="
				+ choiceness + ", manufacturer_id=" + manufacturer_id + ", shops_id=" + shops_id
				+ ", add_time=" + add_time + ", nickname=" + nickname + ", pic=" + pic + ", mobile="
				+ mobile + ", hits=" + hits + ", reply=" + reply + ", top=" + top + "]";
	}
	
	
}
