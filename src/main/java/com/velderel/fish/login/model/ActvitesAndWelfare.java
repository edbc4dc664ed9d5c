/*
 * Serializable record of one activity or welfare entry, with every field, including icon, share
 * icon and target URL, held as a string.
 */
package com.velderel.fish.login.model;

import java.io.Serializable;

/**
 * 活动 福利
 */
public class ActvitesAndWelfare implements Serializable {
    private static final long serialVersionUID = 1L;
    public String id;
    // 是否可用 0可用 1已废
    public String is_delete;
    public String title;
    public String description;
    public String icon;
    public String create_dt;
    public String update_dt;
    public String share_icon;
    public String target_url;
}
