/*
 * Holds one purchase record: its ids, price and the times it was made.
 */
package com.velderel.fish.model;

public class BuyRecordListEntity {
    public String datetime;
    public int id;
    public String price;
    public String add_time;
    public int productId;
}
