/*
 * Stores shopping cart rows in a local database table through xUtils annotations: an id, a price,
 * a title, an address and a creation time. Each field is mapped to a named column. Once the table
 * is created, the extra statement adds a unique index over id and User_ID, so inserting a second
 * row with the same pair fails rather than duplicating it.
 */
package com.velderel.fish.model;

import com.common.db.ModelBase;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

@Table(name = "ShoppingCart", execAfterTableCreated = "CREATE UNIQUE INDEX index_ShoppingCart ON ShoppingCart(id,User_ID)")
public class ShoppingCart extends ModelBase implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The database does not generate this id, so the caller must set it before saving.
     */
    @NoAutoIncrement
    public int id;

    @Column(column = "Price")
    public float mPrice;

    @Column(column = "Title")
    public String mTitle;

    @Column(column = "URL")
    public String mURL;

    /**
     * Creation time stored as a long.
     */
    @Column(column = "create_time")
    public long mDate;
}
