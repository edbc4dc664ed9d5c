/*
 * Search response wrapper with a product list as payload and an int total count.
 */
package com.velderel.fish.model;

import com.common.http.model.GsonObjModel;

import java.util.List;

public class SearchGson extends GsonObjModel<List<ProductInfo>> {
    public int totalNumber;
}
