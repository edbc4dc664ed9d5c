/*
 * Holds shared string constants: two status words, a token key name and a set of request paths.
 * Each path is relative, with no scheme or host, and points at service/index.php. Each selects a
 * server controller through the query string, and most name an action as well. A few name a
 * controller alone, such as the cart list, product list and all-orders paths. The paths cover the
 * cart, buyer orders with their refunds and returns, seller orders and seller handling of refunds
 * and returns, and the product catalogue, categories, brands, adverts and comments.
 */
package com.velderel.fish.trade.config;

/**
 * Every member is a public static final String, so each is a compile-time constant that gets
 * copied into the classes that read it; changing a value means rebuilding those classes as well.
 */
public class TradeServerConfig {

	/**
	 * These are plain text, not booleans: FALSE holds the word "false", so checks against it must
	 * be string comparisons.
	 */
	public final static String SUCCESS = "success";
	public final static String FALSE = "false";

	/** 线上token */
	public final static String TOKEN = "token";

	/**
	 * 购物车/加入购物车
	 */
	public final static String ADD_CART = "service/index.php?controller=shopping_cart&action=add";
	/**
	 * 购物车/修改购物车
	 */
	public final static String UPDATE_CART = "service/index.php?controller=shopping_cart&action=update";
	/**
	 * 购物车/购物车列表
	 */
	public final static String SHOPPING_CART_LIST = "service/index.php?controller=newshopping_cart";

	/**
	 * 购物车/购物车删除
	 */
	public final static String SHOPPING_CART_DELETE = "service/index.php?controller=shopping_cart&action=del";

	/**
	 * 我的订单/添加订单
	 */
	public static final String ADD_MY_ORDER = "service/index.php?controller=order&action=add_new";
	/**
	 * 我的订单/查询全部订单
	 */
	public final static String QUERY_MY_ORDER = "service/index.php?controller=neworder";

	/**
	 * 订单详情
	 */

	public final static String ORDER_DETAIL = "service/index.php?controller=order&action=detail";
	/**
	 * 我的订单/查询一个订单
	 */

	public final static String QUERY_MY_ORDER_SEARCH = "service/index.php?controller=order&action=search";
	/**
	 * 订单/未读信息
	 */
	public final static String WEIDUXINXI = "service/index.php?controller=shops_order&action=message";
	/**
	 * 订单/买家未读信息
	 */
	public final static String MAIWEIDUXINXI = "service/index.php?controller=order&action=message";
	/**
	 * 订单/退款
	 */
	public final static String TUIKUAN = "service/index.php?controller=order&action=tuikuan";

	/**
	 * 订单/退货退款
	 */
	public final static String TUIHUO = "service/index.php?controller=order&action=tuihuo";

	/**
	 * 订单/删除
	 */
	public final static String ORDERD_DELETE = "service/index.php?controller=order&action=del";

	/**
	 * 订单/修改订单
	 */

	public final static String MY_ORDER_UPDATE = "service/index.php?controller=order&action=update";



	/**
	 * 商家订单/所有订单
	 */

	public static final String STORE_ORDER = "service/index.php?controller=shops_order";

	/**
	 * 商家同意退款
	 */
		public final static String SHANGJIATUIKUAN = "service/index.php?controller=shops_order&action=tuikuan";
	/**
	 * 商家同意退货
	 */
		public final static String SHANGJIATUIHUO = "service/index.php?controller=shops_order&action=tuihuo";

	/**
	 * 商家订单/修改物流状态
	 */

	public final static String ORDER_UPDATE_STATUS = "service/index.php?controller=shops_order&action=update";
	/**
	 * 商品列表
	 */

	public static final String PRODUCTS = "service/index.php?controller=newproducts_new";
	/**
	 * 商品列表/神店10句经典广告语
	 */

	public static final String PRODUCT_ADV = "service/index.php?controller=getadv";

	/**
	 * 商品列表/商品分类
	 */

	public static final String PRODUCT_CATEGORY = "service/index.php?controller=newptype1";

	/**
	 * 商品列表/商品品牌
	 */

	public static final String PRODUCT_BRAND = "service/index.php?controller=newptype2";

	/**
	 * 商品列表/商品详情
	 */

	public static final String PRODUCT_DETAIL = "service/index.php?controller=products_new&action=detail";

	/**
	 * 商品评论
	 */

	public static final String PINGLUN = "service/index.php?controller=comment";



}
