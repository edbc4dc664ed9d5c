/*
 * Category node with display fields and a list of child categories of the same type, so categories
 * form a tree.
 */
package com.velderel.fish.mall.productClass.model;

import com.common.db.ModelBase;

import java.util.List;

public class ProductClassEntity extends ModelBase {

    public String description;
    public String name;
    public String pic;
    public int id;
    public List<ProductClassEntity> childs;

    /**
     * True only when childs is non-null and holds at least one entry.
     */
    public boolean checkHasChild() {
        return childs != null && childs.size() != 0;
    }
}
