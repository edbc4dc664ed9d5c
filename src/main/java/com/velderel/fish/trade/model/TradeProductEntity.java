/*
 * Holds one cart product, with price, a discount factor, count, freight and a selection flag that
 * Shop reads when summing. Prices are derived on request rather than stored. The now-price is
 * price times discount and the saving is price times one minus discount, each returned as
 * two-decimal text.
 */
package com.velderel.fish.trade.model;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class TradeProductEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private String a_title;
	private String content;
	private String product_id;
	private String pic;
	private float price;
	/**
	 * A multiplier on price, not an amount off: 0.8 makes 100.00 cost 80.00, and left at 0 it
	 * makes the now-price 0.00.
	 */
	private float discount;
	private int p_count;
	private float freight;
	public String a_id;//属性id

	private String product_title;

	/** 购物车与产品编号 */
	private String shopping_cart_id;
	private String shopId;
	public int limit_count;
	public String repertory; //产品库存
	public String give_fish_ball; //自贡币

	public int p_cashonly;  //是否只可以现金支付

	/**
	 * Starts false, so a new product counts in no Shop total until it is selected.
	 */
	private boolean ProductCheckBox = false;

	public String getGiveFishBall() {
		return give_fish_ball;
	}

	public void setGiveFishBall(String give_fish_ball) {
		this.give_fish_ball = give_fish_ball;
	}
	public int getP_cashonly() {
		return p_cashonly;
	}

	public void setP_cashonly(int p_cashonly) {
		this.p_cashonly = p_cashonly;
	}


	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}




	public float getFreight() {
		return freight;
	}

	public void setFreight(float freight) {
		this.freight = freight;
	}


	public float getDiscount() {
		return discount;
	}

	public void setDiscount(float discount) {
		this.discount = discount;
	}

	public String getShopping_cart_id() {
		return shopping_cart_id;
	}

	public void setShopping_cart_id(String shopping_cart_id) {
		this.shopping_cart_id = shopping_cart_id;
	}




	public boolean isProductCheckBox() {
		return ProductCheckBox;
	}

	public void setProductCheckBox(boolean productCheckBox) {
		this.ProductCheckBox = productCheckBox;
	}


	public int getP_count() {
		return p_count;
	}

	public String getProduct_title() {
		return product_title;
	}

	public void setProduct_title(String product_title) {
		this.product_title = product_title;
	}



	public String getA_title() {
		return a_title;
	}

	public void setA_title(String a_title) {
		this.a_title = a_title;
	}

	public void setP_count(int p_count) {
		this.p_count = p_count;
	}


	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public String getNowPrice() {
		// For example, price 12.5 at discount 0.8 gives 10.0, which is returned as 10.00.
		float p  = (float) (price * discount);


		// Shop parses this back, so the decimal point must not follow the device locale.
		DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
		String sumPriceFormat = df.format(p);

		return sumPriceFormat;
	}

	public String getOriginalPrice() {
		// Uses the default locale's symbols, unlike getNowPrice, so this text may use a comma as
		// the decimal separator and need not parse back with Float.parseFloat.
		DecimalFormat df = new DecimalFormat("0.00");
		String sumPriceFormat = df.format(price);
		return sumPriceFormat;
	}
	public String getBenefitPrice() {

		// The saving per item: price 100 at discount 0.8 gives 20.00.
		float p  = (float) (price * (1.0f-discount));
		DecimalFormat df = new DecimalFormat("0.00");
		String sumPriceFormat = df.format(p);
		return sumPriceFormat;
	}

	public String getShopSumPrice() {
		float sumPrice = 0;
		// Gives the same value as getNowPrice but with default-locale formatting; the count is not
		// applied.
		float p  = (float) (price * discount);
				 sumPrice += (p);
		DecimalFormat df = new DecimalFormat("0.00");
		String sumPriceFormat = df.format(sumPrice);
		return sumPriceFormat;
	}


	public double getCostPrice() {
		// The raw price widened to double, with no discount or rounding.
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}



}
