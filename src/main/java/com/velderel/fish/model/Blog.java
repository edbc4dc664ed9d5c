package com.velderel.fish.model;

import android.graphics.Bitmap;

import com.common.db.ModelBase;

import java.io.Serializable;

/**
 * 帖子
 */
public class Blog extends ModelBase implements Serializable {

    private static final long serialVersionUID = 1L;
    public String v_rank;//认证等级
    public String id;//帖子id
    public String mobile;//手机号
    public String bbs_typeid;//关联分类id
    public String username;//用户名
    public String nickname;//昵称
    public String pic;//头像
    public String content;//内容
    /**
     * Holds a JSON string, not a parsed list; parse it before use.
     */
    public String pics;//图片json（代表多个）
    public String add_time;//发布时间
    public String reply;//回复数
    public String title;//' => '标题',
    public String uid;//' => '发帖人会员id',
    public String grade;//' => '星级',
    public String manufacturer_id;//' => '所属使用品牌id',
    public String top;//' => '是否置顶 0=否 1=是',
    public String hits;//' => '点击量',
    public String choiceness;//' => '是否精华： 0 - 否 ； 1 - 是',
    public String shops_id;//' => '店铺id',
    public String isDictionary;//0=表示是用户自己录入,1=系统导入
    public String preise;//用户对该帖子的点赞数量
    /**
     * Bitmap is not Serializable, so mBitmap must be null whenever a Blog is serialized.
     */
    public Bitmap mBitmap;
}
