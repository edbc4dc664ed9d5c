/*
 * Mutable group of one shop's ordered products with shop id, price total, freight and note, used
 * only through getters and setters; unlike MyOrder, its id and amounts are numbers rather than
 * strings.
 */
package com.velderel.fish.trade.model;

import java.util.List;

public class OrderShop {
	private int shopId;
	private float order_sumPrice;
	private List<OrderProduct> products;
	
	private String note;
	private float freeprice;

	public float getFreeprice() {
		return freeprice;
	}

	public void setFreeprice(float freeprice) {
		this.freeprice = freeprice;
	}

	public int getShopId() {
		return shopId;
	}

	public void setShopId(int shopId) {
		this.shopId = shopId;
	}

	public float getOrder_sumPrice() {
		return order_sumPrice;
	}

	public void setOrder_sumPrice(float order_sumPrice) {
		this.order_sumPrice = order_sumPrice;
	}

	public List<OrderProduct> getProducts() {
		return products;
	}

	public void setProducts(List<OrderProduct> products) {
		this.products = products;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getNote() {
		return note;
	}

}
