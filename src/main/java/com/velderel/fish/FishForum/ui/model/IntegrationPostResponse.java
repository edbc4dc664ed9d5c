/*
 * Reply body with the user's current level and the full list of levels.
 */
package com.velderel.fish.FishForum.ui.model;

import java.util.List;

/**
 * Des:获取用户积分响应的数据
 */
public class IntegrationPostResponse {
	public Member member;
	/**
	 * Each level carries its rank, picture and experience value.
	 */
	public List<GradeList> grade_list;

	public class Member {
		public String id;
		public String nickname;
		public String experience;
		public String title;
		public String grade;
	}

	public class GradeList {
		public String id;
		public String title;
		public String rank;
		public String pic;
		public String experience;
	}
}
