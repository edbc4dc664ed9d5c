/*
 * One batch of ProductListModel items together with a separate int totalNumber.
 */
package com.velderel.fish.mall.model;

import java.util.List;

public class ProductModel
{
	public List<ProductListModel> productList;
	
	public int totalNumber;
}
