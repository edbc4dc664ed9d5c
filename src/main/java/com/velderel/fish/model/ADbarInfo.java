/*
 * Holds one advertising banner entry: its id, picture, title, link and type id, as a serialisable
 * model.
 */
package com.velderel.fish.model;

import com.common.db.ModelBase;

import java.io.Serializable;

public class ADbarInfo extends ModelBase implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;

    public String pic;

    public String title;

    public String link;

    public String type_id;

}
