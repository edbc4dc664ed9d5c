/*
 * Gathers endpoint paths for mall features as string constants. Each is a relative path on
 * /service/index.php that selects a handler through its controller query parameter, and none
 * includes a host.
 */
package com.velderel.fish.mall;

public class ServerConfig {
    /** 商城首页广告条接口 */
    public static final String QUERY_Mall = "/service/index.php?controller=mall";
    /** 查询推荐商品接口 */
    public static final String QUERY_Product = "/service/index.php?controller=products_new";
    /** 精品推荐 */
    public static final String StoreProductsInfo = "/service/index.php?controller=brands";
    /** 精品推荐全部商品接口 */
    public static final String GetAllGoodsInfo = "/service/index.php?controller=shops_all_product";
    /** 最新商品接口 */
    public static final String GetNewGoodsInfo = "/service/index.php?controller=shops_new_product";
    /** 查询我的商店接口 */
    public static final String QUERY_My_Shop_Detail = "/service/index.php?controller=shops_member";
    /** 请求验证码接口 */
    public static final String OBTAIN_MOBILE_CODE = "/service/index.php?controller=getcode";
    /** 重新获取手机验证码 */
    public static final String OBTAIN_MOBILE_CODE2 = "/service/index.php?controller=getcode2";
    /** 用户身份认证接口 */
    public static final String ADD_Identity = "/service/index.php?controller=member_identity";
    /** 手机号认证接口 */
    public static final String ADD_IdentityInfo = "/service/index.php?controller=member_mobile";
    /** 新增收藏接口 */
    public static final String ADD_MyFavorite = "/service/index.php?controller=favorite&action=add";
    /** 开设个人商店 */
    public static final String ADD_New_Shop = "/service/index.php?controller=shopat";
    /** 商户服务说明 */
    public static final String ShopsService = "/service/index.php?controller=shops_service";
    /** 店铺商品二级分类接口 */
    public static final String StoreProductType = "/service/index.php?controller=ptype_3_list&type=3";
}
