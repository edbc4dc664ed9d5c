package com.velderel.fish.mall.model;

import java.io.Serializable;

/**
 * One purchasable class of a product (size, colour...). price is the original price and discount
 * a multiplier on it; repertory is the stock.
 */
public class ProductDetailClass implements Serializable
{
	private static final long serialVersionUID = 1L;
	public String id;
	public String product_id;
	public String a_title;
	public float price;
	public float discount;
	public int repertory;
	public int give_fish_ball;
}
