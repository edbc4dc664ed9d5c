package com.velderel.fish.FishForum.ui.model;

/**
 * Des:窝总头部文件实体类
 */
public class ManufacturerHeadBean {
	/**
	 * Has the same fields as FamousManufacturerEntity.
	 */
	public String id;
	public String title;
	public String pic;
	public String recommend;
}
