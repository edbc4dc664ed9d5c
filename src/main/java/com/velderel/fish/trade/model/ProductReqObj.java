package com.velderel.fish.trade.model;

/**
 * One product class and its count in the attr_ids JSON of the order requests, e.g.
 * {"aid":"12","quantity":2}.
 */
public class ProductReqObj {
	private String aid;
	private int quantity;

	public void setAid(String aid) {
		this.aid = aid;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
}
