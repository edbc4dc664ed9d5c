package com.velderel.fish.model;

import com.common.db.ModelBase;

import java.io.Serializable;

/**
 * 我关注的人.
 */
public class AttentionPerson extends ModelBase implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id;//	用户id
    public String uid;//	被关注人id
    public String friend_id;//	被关注人id
    public String add_time;//	关注时间（YYYY-mm-dd HH:ii:ss）
    /**
     * Values arrive as strings, so compare with "1".equals rather than as numbers.
     */
    public String is_attention;//	是否关注 1=相互关注 0=只有我关注他
    public User user;

    /**
     * An inner, non-static class, so each User holds a reference to its AttentionPerson.
     */
    public class User implements Serializable {
        public String member_id;//	id
        public String nickname;//	昵称
        public String mobile;//	电话
        public String member_pic;//	头像
        public String bbs_id;//	帖子id
        public String bbs_title;//	帖子标题
        public String pics;//	图片
        public String content;//	发帖的内容
    }
}
