/*
 * Serializable banner record; the pager adapter reads pic for the image, type_id to choose the
 * target screen, and link as the id it passes along.
 */
package com.common.db;

import java.io.Serializable;

public class ADbarInfo extends ModelBase implements Serializable{
	private static final long serialVersionUID = 1L;
	public int id;
	public String title;
	public String pic;
	public String type_id;
	public String target_id;
	public String target_type;
	public String target_url;
	public String link;
	public String add_time;
	public String is_delete;
	public String order_no;
	public String description;
	public String size;
	public String share_icon;
	public String flag;

}
