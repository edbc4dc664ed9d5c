/*
 * Same shape as FishingPostResponse, except its rows are PostColumnEntity_ instead of
 * PostColumnEntity.
 */
package com.velderel.fish.FishForum.ui.model;

import java.util.List;

/**
 * Des:FishingPostResponse_的修改类
 */
public class FishingPostResponse_ {
	public int bbs_choiceness_nums;
	public List<PostColumnEntity_> bbs_choiceness;
	public String attention;
}
