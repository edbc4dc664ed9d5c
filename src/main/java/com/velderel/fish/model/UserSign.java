/*
 * Holds one sign-in record: its id, title and sign date.
 */
package com.velderel.fish.model;

import com.common.db.ModelBase;

/**
 * 签到
 */
public class UserSign extends ModelBase {
    public String id;
    public String title;
    public String sign_date;
}
