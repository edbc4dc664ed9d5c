/*
 * Reply body with two post lists, bbs_choiceness and top, of the same entity type.
 */
package com.velderel.fish.FishForum.ui.model;

import java.util.List;

public class BBS_ForumModulePostResponse {
	public List<ForumModulePostEntity> bbs_choiceness;
	public List<ForumModulePostEntity> top;
}
