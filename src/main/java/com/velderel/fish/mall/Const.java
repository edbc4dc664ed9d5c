/*
 * Holds the relative path of the mall home request that FragmentMall sends.
 */
package com.velderel.fish.mall;

public class Const {
    /**
     * 商城入口(首页)
     */
    public static String QUERY_Mall = "/service/index.php?controller=mall_brands";
}
