/*
 * Holds a product's details: ids, title, price, type, author, hits, recommendation, picture,
 * content.
 */
package com.velderel.fish.model;

public class ProductDetail {
    public int id;
    public String title;
    /**
     * A float, so prices such as 9.9 are stored only approximately.
     */
    public float price;
    public String typeName;
    public String hits;
    public String totalNumber;
    public String author;
    public int categoryId;
    public String recommend;
    public int productId;
    public String pic;
    public String created_data;
    public String content;
}
