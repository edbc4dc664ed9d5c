/*
 * Serializable product record whose public fields are filled in by callers; besides the data, it
 * formats price ranges and an instant-discount notice as display strings.
 */
package com.common.db;

import java.io.Serializable;

public class ProductEntity extends ModelBase implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;

	public int p_count;

	public float freight;

	public int sales_number;

	public String addTime;

	/**
	 * Starts at -1 until a stock count is assigned.
	 */
	public int repertory = -1;

	public double lijian;

	public String product_id;

	public String min_old_Price;

	public String min_disc_Price;

	public String max_old_Price;

	public String max_disc_Price;

	/**
	 * 返回原价
	 */
	public String getOriginalPrice(){
		// Joins the min and max values with a dash after the currency sign, so min "10" and max
		// "20" give "￥10—20".
		return String.format("￥"+min_old_Price+"—"+max_old_Price);
	}

	/**
	 * 返回折后价
	 */
	public String getDiscountPrice(){
		return String.format("￥"+min_disc_Price+"—"+max_disc_Price);
	}

	public String uid;

	public String v_rank;

	public float price;

	public float discount;

	public float integral_count;

	public int is_integral;

	public String title;

	public int categoryId;

	public String pClass;

	public String content;

	public String pic;

	public String address;

	public int favorite_id;

	public String shop_title;

	public int givefishball;

	public String getLijianStr() {
		// Returns empty text when lijian is zero or negative; a value of 5.0 gives "下单立减5.0元".
		if (lijian > 0) {
			return "下单立减" + lijian + "元";
		}
		return "";
	}

}
