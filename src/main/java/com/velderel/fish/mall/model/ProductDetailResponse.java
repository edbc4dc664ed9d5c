/*
 * ModelBase response pairing one ProductContent with the list of its ProductComment entries.
 */
package com.velderel.fish.mall.model;

import com.common.db.ModelBase;

import java.util.List;

public class ProductDetailResponse extends ModelBase
{
	
	public ProductContent product_detail;
	
	public List<ProductComment> product_comment;
}
