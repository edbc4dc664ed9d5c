/*
 * Plain data holder for a fish-ball record: a total count, one MyFishBall entry and a list of
 * FishBallLog entries, all with public, mostly string-typed fields.
 */
package com.common.http.model;

import java.util.List;

public class FishBallEntity {
	public int total_nums;
	public MyFishBall my_fishball;
	public List<FishBallLog> fishball_log;

	public class MyFishBall {
		public String id;
		public String fish_ball;

	}

	public class FishBallLog {
		public String id;
		public String orderId;
		public String current_count;

		public String uid;
		public String changed_count;
		public String remark;
		public String add_time;
		public String actiion_type;

	}
}
