/*
 * Holds one homepage activity: its id, title, intro, share icon, start time and status, all as
 * strings.
 */
package com.velderel.fish.model;

import com.common.db.ModelBase;

import java.io.Serializable;

/**
 * 首页活动信息
 */
public class Active extends ModelBase implements Serializable{
	public String id;
	public String intro;
	public String share_icon;
	public String start_time;
	public String status;
	public String title;
}
