/*
 * Holds a user's fan count, ball count and the list of fans, each fan with an id, nickname,
 * picture, rank and experience.
 */
package com.velderel.fish.model;

import com.common.db.ModelBase;

import java.util.List;

/**
 * 我的粉丝.
 */
public class MyFans extends ModelBase {

    public String fansNumber;
    public String ballsCount;
    public List<FansModel> fansList;

    /**
     * A non-static inner class, so each fan entry is tied to an enclosing MyFans instance.
     */
    public class FansModel {
        public String id;
        public String nickname;
        public String pic;
        public String v_rank;
        public String v_experience;
    }
}
