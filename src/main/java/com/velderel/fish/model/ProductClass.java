/*
 * Holds one product category with its id, name, description and picture.
 */
package com.velderel.fish.model;

import java.io.Serializable;

public class ProductClass implements Serializable {
    private static final long serialVersionUID = 1L;
    public String id;
    public String name;
    public String description;
    public String pic;
}
