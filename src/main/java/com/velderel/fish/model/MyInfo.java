/*
 * Holds the member summary: name, phone, avatar, balance and the default delivery address as a
 * list of strings.
 */
package com.velderel.fish.model;

import com.common.db.ModelBase;

import java.util.List;

public class MyInfo extends ModelBase {
    public String memberName;//会员名
    public String mobile;//手机号
    public String pic;//头像
    public String money;//余额
    public List<String> address;//默认收货地址
}
