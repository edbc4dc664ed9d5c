/*
 * Holds the homepage response: sign-in state, forum notice, shop advertisements, featured and list
 * activities, and essence, circle and new posts.
 */
package com.velderel.fish.model;

import com.common.db.ModelBase;

import java.util.List;

/**
 * 首页信息
 */
public class ResponseHome extends ModelBase {

    public MemberSigned member;
    public Blog forumNotice;//帖子公告
    /**
     * Uses com.common.db.ADbarInfo rather than the ADbarInfo model class in this package.
     */
    public List<com.common.db.ADbarInfo> shop_ad;
    public Active active;
    public List<Active> activity;
    public List<Blog> essence;
    public List<Blog> circle;
    public List<Blog> newbbs;
    public String signresult;

    public class MemberSigned {
        public String is_signed;
    }
}
