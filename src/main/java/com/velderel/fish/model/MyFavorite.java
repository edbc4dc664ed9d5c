/*
 * Holds one favourited product: the favourite record id, product id, title, picture, class and
 * time, with its price and discount as floats.
 */
package com.velderel.fish.model;

import com.common.db.ModelBase;

import java.io.Serializable;

/**
 * 我收藏的产品
 */
public class MyFavorite extends ModelBase implements Serializable {

    private static final long serialVersionUID = 1L;

    public int favorite_id;
    public String addTime;
    public String product_id;
    /**
     * Price and discount are floats, so amounts such as 0.1 are not exact and need rounding before
     * display or arithmetic.
     */
    public float price;
    public float discount;
    public String pic;
    public String title;
    public String pClass;
}
