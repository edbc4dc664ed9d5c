package com.velderel.fish.model;

import com.common.db.ModelBase;

import java.io.Serializable;
import java.util.List;

/**
 * Holds an unread notification count alongside the list of notification entries it refers to.
 */
public class NotifyInfoList extends ModelBase implements Serializable {
    public int notifyNum;
    public List<NotifyInfo> notifyList;
}
