package com.velderel.fish.FishForum.ui.model;

/**
 * Forum category entry with today's and total counts, description and picture.
 */
public class ForumEntity {
	public String id;
	public String today;
	public String title;
	public String totalforum;
	public String totalcomment;
	public String content;
	public String add_time;
	public String type_pic;
}
