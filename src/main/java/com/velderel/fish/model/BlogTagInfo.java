/*
 * Holds the post tag options as a list of configuration entries, each with an id, a title and a
 * configuration value.
 */
package com.velderel.fish.model;

import com.common.db.ModelBase;

import java.io.Serializable;
import java.util.List;

/**
 * 帖子标签的json
 */
public class BlogTagInfo extends ModelBase implements Serializable {

    private static final long serialVersionUID = 1L;

    public List<SystemConfigInfo> syscontent;

    /**
     * A non-static inner class, so each entry is bound to an enclosing BlogTagInfo instance.
     */
    public class SystemConfigInfo implements Serializable {

        public String id;//' => '自增id',
        public String title;//' => '名称',
        public String config_value;//' => '配置值',
    }
}
