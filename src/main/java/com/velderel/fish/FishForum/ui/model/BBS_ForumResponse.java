/*
 * Reply body holding the list of forum categories.
 */
package com.velderel.fish.FishForum.ui.model;

import java.util.List;

/**
 * Des:返回论坛分类实体类
 */

public class BBS_ForumResponse {
	public List<ForumEntity> bbs_type;
}
