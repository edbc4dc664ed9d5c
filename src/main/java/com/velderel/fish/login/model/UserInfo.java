package com.velderel.fish.login.model;

import java.io.Serializable;

/**
 * 个人信息对象
 */
public class UserInfo implements Serializable {
    /**
     * Field names match the server JSON keys shown below, so renaming a field leaves it unfilled.
     * The fixed version id keeps serialized instances readable while the fields stay compatible.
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
    // "experience": "10",
    // "isSignIn": "1",
    // "my_recommend_code": "441002",
    // "openid": null,
    // "unionid": null,
    // "user_recommend_code": null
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
    // 等级 0,普通会员, 1，VIP D默认,待审核, 2.区县级, 3,城市级 4,省级 5，全国级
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
    // 是否已签到 0表示未签到，1表示已签到
    public int isSignIn;
    // 是否开通商城 0表示未开 1 为开通
    public String is_mall;
    // 等级名称
    public String grade_title;
    // 等级icon
    public String grade_pic;
    // 我的推荐码
    public String my_recommend_code;
    // 微信openid
    public String openid;
    // 微信unionid
    public String unionid;
    // 用户的推荐码(其他用户给他填的上级推荐码)
    public String user_recommend_code;

    /**
     * isSignIn, isShopBoss and v_experience are ints, so a key missing from the response leaves
     * them at 0. A missing String field stays null.
     */
    public String shops_id;
    public int isShopBoss;

    // VIP等级 0初始化不能兑换
    public String v_rank;
    // VIP经验值
    public int v_experience;
}
