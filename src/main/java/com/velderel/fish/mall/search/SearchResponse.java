/*
 * Payload of a product search: one page of products and the total number of matches.
 */
package com.velderel.fish.mall.search;

import com.common.db.ProductEntity;

import java.util.List;

public class SearchResponse {
    public List<ProductEntity> productList; //商品列表
    public int totalNumber; //搜索结果数量
}
