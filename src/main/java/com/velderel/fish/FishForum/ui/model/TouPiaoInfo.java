package com.velderel.fish.FishForum.ui.model;

import java.util.List;

/**
 * Reply body of one page of votes, read by TouPiaoFragment's paging.
 */
public class TouPiaoInfo {
	public String top_file;
	public List<TouPiao> lister;
	public class TouPiao{
		public String file;
		public String nums;
		public String title;
		public String desc;
		public String act;
		public String id;
		/**
		 * The only numeric field; the others are strings.
		 */
		public long end_time;
	}
}
