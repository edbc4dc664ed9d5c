/*
 * Post detail reply: a top-level praise value and the post body in bbs_detail, with nested
 * Comments and Transpond types declared alongside.
 */
package com.velderel.fish.FishForum.ui.model;

/**
 * Des:帖子详细内容返回的数据
 */
public class PostContentEntity {
	public String praise;
	public BBSDetails bbs_detail;
	public class BBSDetails{
		public String bbs_id;
		public String uid;
		public String title;
		public String nickname;
		public String content;
		public String bbs_pics;
		public String add_time;
		public String is_praise;
		public String member_pic;
		public String praise;
	}
	/**
	 * No field of PostContentEntity refers to this type or to Transpond; each must be used on its
	 * own.
	 */
	public class Comments{
		public FComments f_comment;
		public String fid;
		public String bbs_id;
		public String uid;
		public String nickname;
		public String content;
		public String pics;
		public String add_time;
		public String member_pic;
		public String id;
		/**
		 * Same fields as Comments except member_pic and the nested f_comment.
		 */
		public class FComments{
			public String fid;
			public String bbs_id;
			public String uid;
			public String nickname;
			public String content;
			public String pics;
			public String add_time;
			public String id;
		}
	}
	public class Transpond{
		public String transpond_id;
		public String member_id;
		public String nickname;
		public String pic;
		public String content;
		public String add_time;
	}
}
