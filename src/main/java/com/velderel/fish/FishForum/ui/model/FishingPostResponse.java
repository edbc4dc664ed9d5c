/*
 * Post list reply with a count, PostColumnEntity rows and an attention value.
 */
package com.velderel.fish.FishForum.ui.model;

import java.util.List;

/**
 * Des:帖子响应的数据
 */
public class FishingPostResponse {
	public int bbs_choiceness_nums;
	public List<PostColumnEntity> bbs_choiceness;
	public String attention;
}
