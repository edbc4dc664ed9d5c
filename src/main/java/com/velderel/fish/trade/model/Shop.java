/*
 * Groups one shop's cart products and derives selection state and totals from each product's
 * checkbox flag. setChecked writes every product's flag and isChecked reads them all. The count,
 * price, reward and freight sums consider checked products alone. Every method reads the product
 * list without a null check, so the list must be set first.
 */
package com.velderel.fish.trade.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class Shop implements Serializable {

	private static final long serialVersionUID = 1L;
	public String id;
	public String title;
	private List<TradeProductEntity> product;

	public String pic;
	public String message;
	public String p_count;
	
	public boolean isChecked() {
		// An empty list counts as unchecked; otherwise a single unchecked product is enough to
		// make the shop unchecked.
		if (product.size() == 0) {

			return false;
		}
		for (int i = 0; i < product.size(); i++) {

			if (product.get(i).isProductCheckBox() == false) {
				return false;
			}
		}

		return true;

	}

	public void setChecked(boolean isCheckBox) {
		for (TradeProductEntity tempBasket : product) {
			tempBasket.setProductCheckBox(isCheckBox);
		}

	}

	public List<TradeProductEntity> getMyProductList() {
		return product;
	}

	public void setMyProductList(List<TradeProductEntity> myProductList) {
		this.product = myProductList;
	}

	/*
	 * 计算购物车-合计
	 */
	public float getSumPrice() {
		float sumprice = 0;

		for (int i = 0; i < product.size(); i++) {

			if (product.get(i).isProductCheckBox() == true) {
				// getNowPrice returns text, which is parsed back here; for example, 2 items at
				// 12.50 add 25.00.
				sumprice += (product.get(i).getP_count() * Float.parseFloat((product.get(i).getNowPrice())));
			}

		}

		return sumprice;

	}

	public int getSumFishBall() {
		int sumFishBall = 0;

		for (int j = 0; j < product.size(); j++) {

			if (product.get(j).isProductCheckBox() == true) {
				// give_fish_ball is text and must parse as an int for every checked product.
				sumFishBall += (product.get(j).getP_count() * Integer.parseInt( product.get(j).getGiveFishBall()));
			}

		}

		return sumFishBall;

	}

	public int getSumCount() {
		int sumCount = 0;

		for (int j = 0; j < product.size(); j++) {

			if (product.get(j).isProductCheckBox() == true) {
				sumCount += product.get(j).getP_count();
			}

		}

		return sumCount;

	}

	/*
	 * 选中商品中的最高运费
	 */
	public float getFreight(){
		new HashMap<String, Float>();

		float freightFinal = 0;

		for(int i=0;i<product.size();i++){

			if(product.get(i).isProductCheckBox() == true){
				// Freight is the highest among checked products, not a sum: freights of 5 and 8
				// give 8, and no selection gives 0.
				if(product.get(i).getFreight() > freightFinal){
					freightFinal = product.get(i).getFreight();
				}
			}
		}
		return freightFinal;
	}


	public void remove(TradeProductEntity basket) {

		// Matches by identity rather than equals, and walks backwards so that a removal never
		// shifts an index not yet visited.
		for (int i = product.size() - 1; i >= 0; i--) {
			if (basket == product.get(i)) {
				product.remove(i);
			}
		}

	}







}
