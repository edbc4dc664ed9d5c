/*
 * Holds one delivery address: record and user ids, address, phone, recipient name, time and a
 * default flag.
 */
package com.velderel.fish.model;

import com.common.db.ModelBase;

import java.io.Serializable;

public class ObtainAddressDetail extends ModelBase implements Serializable {

    private static final long serialVersionUID = 1L;

    public int id;
    public int uid;
    public String address;
    public String mobile;
    public String name;
    public String add_time;
    /**
     * Kept as an int rather than a boolean, so callers compare it against a number to find the
     * default address.
     */
    public int isdefault;
}
