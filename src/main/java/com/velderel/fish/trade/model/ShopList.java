/*
 * Arranges cart products into Shop groups and aggregates selection and totals across them. The
 * list-of-rows constructor folds stored cart rows into one Shop. The server constructor merges
 * every returned shop's products into one shop with a fixed id and title. Either way, mShops holds
 * at most one shop after construction. Totals delegate to each Shop, money is formatted as
 * two-decimal text, and getAllCheck builds the checked subset.
 */
package com.velderel.fish.trade.model;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ShopList implements Serializable {

	private static final long serialVersionUID = 1L;
	private Shop shop = new Shop();
	private List<Shop> mShops = new ArrayList<Shop>();
	private TradeProductEntity Product = new TradeProductEntity();
	private List<TradeProductEntity> myProductList = new ArrayList<TradeProductEntity>();

	/**
	 * 从数据库取出来的产品转义为
	 */
	public ShopList(List<ShoppingCartEntity> mylist) {
		// All rows go into the first Shop, which is made on the first row, whatever their
		// shops_id. Only content, count, picture, price and product id reach each product.
		ShoppingCartEntity tempEntity = null;

		String shops_id;
		String shops_title;
		String shop_id;
		int p_count;
		String product_id;
		String uid;
		String title;
		float price;
		String pic;
		String content;
		for (int i = 0; i < mylist.size(); i++) {
			tempEntity = mylist.get(i);
			shops_id = tempEntity.shops_id;
			shops_title = tempEntity.shops_title;
			shop_id = tempEntity.id;
			p_count = tempEntity.p_count;
			product_id = tempEntity.product_id;
			uid = tempEntity.uid;
			title = tempEntity.title;
			price = tempEntity.price;
			pic = tempEntity.pic;
			content = tempEntity.content;

			/*
			 * 取第一个店铺及其商品列表
			 */
			Shop tempShop = null;
			List<TradeProductEntity> tempProductList = null;
			if (mShops.size() > 0) {
				tempShop = mShops.get(0);
				tempProductList = mShops.get(0).getMyProductList();
			}
			if (tempShop == null) {
				tempShop = new Shop();
				tempProductList = new ArrayList<TradeProductEntity>();

				mShops.add(tempShop);

			}
			TradeProductEntity tempProduct = new TradeProductEntity();
			tempProduct.setContent(content);
			tempProduct.setP_count(p_count);
			tempProduct.setPic(pic);
			tempProduct.setPrice(price);
			tempProduct.setProduct_id(product_id);
			tempProductList.add(tempProduct);

			// After the first row this reassigns the same list; on the first row it attaches the
			// fresh list to the fresh shop.
			tempShop.setMyProductList(tempProductList);

		}

	}

	/**
	 * 从服务器请求过来的购物车商品
	 */
	public ShopList(List<Shop> servershoplist, int flag) {
		// Null or empty input leaves mShops empty. Otherwise only the products of the server shops
		// are kept, in server order, and not the server Shop objects themselves.
		if (servershoplist != null && servershoplist.size() > 0) {
			// 因为是给所有商品固定分配了一个店铺,所以在这里固定相关参数

			shop.id = "1";
			shop.title = "示例商店";
			for (int i = 0; i < servershoplist.size(); i++) {
				myProductList.addAll(servershoplist.get(i).getMyProductList());
			}
			shop.setMyProductList(myProductList);
			mShops.add(shop);

		}
	}

	public int getSize() {

		return mShops.size();

	}

	public Shop getItem(int position) {

		return mShops.get(position);

	}

	public void remove(int position) {

		if (mShops != null) {
			// An out-of-range position throws IndexOutOfBoundsException.
			mShops.remove(position);

		}
	}

	public void clear() {

		mShops.clear();

	}

	public void remove(Shop basket) {

		for (int i = mShops.size() - 1; i >= 0; i--) {
			if (basket == mShops.get(i)) {
				mShops.remove(i);
			}
		}

	}

	/*
	 * 设置全选
	 */
	public void setCheckBoxAll(Boolean isCheckBoxAll) {

		for (int i = 0; i < mShops.size(); i++) {
			mShops.get(i).setChecked(isCheckBoxAll);
		}

	}

	/*
	 * 计算购物车-合计
	 */
	public String getSumPrice() {
		float sumprice = 0;
		for (int i = 0; i < mShops.size(); i++) {

			sumprice += mShops.get(i).getSumPrice();

		}

		// Formats with default-locale symbols and half-even rounding; for example, 25.5 becomes
		// 25.50.
		DecimalFormat df = new DecimalFormat("0.00");
		String sumPriceFormat = df.format(sumprice);

		return sumPriceFormat;

	}

	/*
	 * 计算购物车-合计
	 */
	public String getSumPriceAndFreep() {
		float sumprice = 0;
		for (int i = 0; i < mShops.size(); i++) {

			sumprice += mShops.get(i).getSumPrice();
		}
		// Adds each shop's highest freight once; for example, 25.00 of goods with freights 5 and 8
		// gives 33.00.
		sumprice += getSumfreeprice();


		DecimalFormat df = new DecimalFormat("0.00");
		String sumPriceFormat = df.format(sumprice);
		return sumPriceFormat;
	}


	/*
	 * 计算购物车-共获得 自贡币 数目
	 */
	public String getSumFishBall() {
		int sumFishBall = 0;
		for (int i = 0; i < mShops.size(); i++) {
			sumFishBall += mShops.get(i).getSumFishBall();
		}
		return sumFishBall + "";

	}

	/*
	 * 计算购物车数量
	 */
	public int getSumCount() {
		int sumCount = 0;
		for (int j = 0; j < mShops.size(); j++) {

			sumCount += mShops.get(j).getSumCount();

		}
		return sumCount;

	}


	/*
	 * 计算运费合计
	 */
	public float getSumfreeprice() {
		float sumfreeprice = 0;
		for (int i = 0; i < mShops.size(); i++) {

			sumfreeprice += mShops.get(i).getFreight();

		}
		return sumfreeprice;

	}

	public List<Shop> getAll() {
		// Returns the live list, so changes made through it alter this cart.
		return mShops;
	}

	// 把所有选中的卖家(+)商品返回
	public List<Shop> getAllCheck() {

		// A fully checked shop is added as it is. A partly checked shop is copied into a new Shop
		// that holds only its checked products, keeping id and title but leaving pic, message and
		// p_count unset. For example, a shop with A checked and B not yields a copy holding only
		// A. Products are shared rather than copied, and shops with nothing checked are left out.
		List<Shop> checked = new ArrayList<Shop>();
		for (int i = 0; i < mShops.size(); i++) {
			Shop shop = mShops.get(i);

			if (shop.isChecked()) {

				checked.add(shop);
			} else {
				List<TradeProductEntity> products = null;

				// 一个卖家(+)出其商品中选中的那部分(需重新构造对象)
				List<TradeProductEntity> myProductList = shop.getMyProductList();
				for (int j = 0; j < myProductList.size(); j++) {
					if (myProductList.get(j).isProductCheckBox() == true) {

						if (products == null) {
							products = new ArrayList<TradeProductEntity>();
						}

						products.add(myProductList.get(j));
					}
				}

				if (products != null && products.size() > 0) {
					Shop tempshop = new Shop();
					tempshop.setMyProductList(products);
					tempshop.id = shop.id;
					tempshop.title = shop.title;
					if (tempshop.getMyProductList().size() > 0) {
						checked.add(tempshop);
					}

				}

			}
		}
		return checked;
	}

}
