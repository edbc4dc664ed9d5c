/*
 * Holds one forum search hit: the poster's id, nickname and avatar, plus the post's id, title,
 * content, pictures, time, reply count and hit count.
 */
package com.velderel.fish.model;

public class ForumSeek {

    public String uid;
    public String nickname;
    public String member_pic;
    public String bbs_id;
    public String title;
    public String content;
    public String pics;
    public String add_time;
    public String reply;
    public String hits;

    /**
     * Covers the poster and content fields only; add_time, reply and hits are left out of the
     * text.
     */
    @Override
    public String toString() {
        return "ForumSeek [uid=" + uid + ", nickname=" + nickname + ", member_pic=" + member_pic + ", bbs_id=" + bbs_id
                + ", title=" + title + ", content=" + content + ", pics=" + pics + "]";
    }

}
