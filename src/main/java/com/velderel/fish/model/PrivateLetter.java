/*
 * Holds one private message thread entry: ids, nickname, picture, content, time, weidu, read flag,
 * a count, and the user and friend details.
 */
package com.velderel.fish.model;

import com.common.db.ModelBase;

import java.io.Serializable;

public class PrivateLetter extends ModelBase implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public int user_id;
    public int friend_id;
    public String nickname;
    public String pic;
    public String content;
    public String add_time;
    public int weidu;
    public int is_read;
    public int num;

    /**
     * The sender and the receiver share the same nested UserInfo type, each holding an id,
     * nickname and picture.
     */
    public UserInfo user;
    public UserInfo friend;

    public class UserInfo implements Serializable {
        public int id;
        public String nickname;
        public String pic;
    }
}
