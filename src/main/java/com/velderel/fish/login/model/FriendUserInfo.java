package com.velderel.fish.login.model;

import java.io.Serializable;

/**
 * 点赞好友个人信息
 *
 */
public class FriendUserInfo implements Serializable {

    /**
     * Field names match the server JSON keys shown below, so renaming one stops it from being
     * filled. sex is an int, while numeric-looking values such as grade and money are kept as
     * strings.
     */
    private static final long serialVersionUID = 1L;
    // "id": "1",
    // "name": "admin",
    // "sex": 1,
    // "imgUrl": "/public/images/180.png",
    // "birthdate": null,
    // "mobile": null,
    // "grade": "0",
    // "describes": "666",
    // "money": "684002893.98",
    //  "experience": "10"
    public String id;
    // 昵称
    public String name;
    // 性别 0.男 1.女 2.保密
    public int sex;
    // 用户头像
    public String imgUrl;
    // 生日
    public String birthdate;
    // 地址
    public String address;
    // 邮箱
    public String email;
    // 手机号
    public String mobile;
    // 等级 0,表示普通 1，为管理员
    public String grade;
    // 经验
    public String experience;
    // qq
    public String qq;
    // 网址
    public String website;
    // 备注
    public String describes;
    // 金额
    public String money;
    // 商铺数量
    public String count;
    // 用户id
    public String token;

    public String shops_id;
    public String is_attention;//是否被关注
}
