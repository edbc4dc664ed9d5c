package com.velderel.fish.trade.model;

/**
 * A product of an OrderShop.
 */
public class OrderProduct {
}
