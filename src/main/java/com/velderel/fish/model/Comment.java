/*
 * Holds one product review: order, product and user ids, score, text, time and nickname.
 */
package com.velderel.fish.model;

public class Comment {
    public String orderId;
    public String id;
    public String productId;
    public String uid;
    public String score;
    public String content;
    public String add_time;
    public String nickname;
}
