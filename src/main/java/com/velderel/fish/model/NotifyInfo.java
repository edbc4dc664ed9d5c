/*
 * Holds one notification: its ids, title, content, picture, time and the target it opens, given as
 * an address, type and id.
 */
package com.velderel.fish.model;

import com.common.db.ModelBase;

import java.io.Serializable;

public class NotifyInfo extends ModelBase implements Serializable {
    public String id;
    public String uid;
    public String title;
    public String content;
    public String add_time;
    public String pic;
    public String target_url;
    public String target_type;
    public String target_id;
}
