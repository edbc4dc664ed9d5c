package com.velderel.fish.FishForum.ui.model;

import android.graphics.Bitmap;

import com.common.db.ModelBase;

import java.io.Serializable;

/**
 * Serializable circle record with text, title, image URL, status and counts, plus an in-memory
 * Bitmap.
 */
public class CircleModel extends ModelBase implements Serializable{
	private static final long serialVersionUID = 1L;
	public String id;
	public String text;
	public String title;
	public String imgurl;
	public String focus;
	public String post;
	/**
	 * Counts such as totalNumber are kept as strings, not numbers.
	 */
	public String totalNumber;
	public String status;
	public  Bitmap mBitmap;
}
