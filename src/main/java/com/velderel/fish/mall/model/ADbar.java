/*
 * Serializable ModelBase record for one ADbar entry: an int id plus type_id, title, pic and link
 * strings.
 */
package com.velderel.fish.mall.model;

import com.common.db.ModelBase;

import java.io.Serializable;

public class ADbar extends ModelBase implements Serializable
{
	private static final long serialVersionUID = 1L;

	public int id;

	public String type_id;

	public String title;

	public String pic;
	
	public String link;
}
