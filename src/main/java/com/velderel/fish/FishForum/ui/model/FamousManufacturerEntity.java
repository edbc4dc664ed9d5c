package com.velderel.fish.FishForum.ui.model;

/**
 * Manufacturer entry with id, title, picture and recommendation text.
 */
public class FamousManufacturerEntity {
	public String id;
	public String title;
	public String pic;
	public String recommend;
}
