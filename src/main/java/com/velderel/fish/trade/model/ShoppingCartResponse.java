/*
 * Carries a cart reply as a list of Shop groups.
 */
package com.velderel.fish.trade.model;

import com.common.db.ModelBase;

import java.util.List;

public class ShoppingCartResponse  extends ModelBase{


    public List<Shop> shop;


}
