/*
 * Process-wide static holder for one MyShopInfo, null until assigned.
 */
package com.velderel.fish.mall;

import com.velderel.fish.mall.model.MyShopInfo;

public class MallInfo {
	public static MyShopInfo mMyShopInfo;
}
