/*
 * Holds the relative request paths for the forum server, one constant per operation. Each is a
 * query string on /service/index.php that picks a controller, sometimes with an action. Callers
 * pass these values to HttpGet and add their own parameters through RequestParams, such as
 * "keyword" for the store search or "pageNumber" for post lists. In this document the store grid
 * uses Get_Sift_Store, the store search uses SearchStore and the store details screen uses
 * Get_Module_Post_List. Get_Manufacturer_Details and ObtainFamousManufacturerList hold the same
 * path, so both constants produce the same request.
 */
package com.velderel.fish.FishForum.ui;

/**
 * The values carry no scheme or host, only a path and query string. Changing one changes the
 * request for every caller that uses that constant.
 */
public class ServerConfig {

    /**
     * 获取论坛首页信息
     */
    public static final String Get_Forum_Home_Info="/service/index.php?controller=bbs_home";

    /**
     * 获取鱼趣达人讨论的帖子列表信息
     */
    public static final String Get_Fish_Info="/service/index.php?controller=bbs_fishing";
    /**
     * 获取好友信息
     */
    public static final  String GetFriendInfo="/service/index.php?controller=user_member";
    /**
     * 获取其他好友发表的帖子
     */
    public static final  String Other_Friend_Post_Info="/service/index.php?controller=user_fishing";
    /**
     * 获取积分信息
     */
    public static final  String Integration_Info="/service/index.php?controller=grade";

	/**
	 * 获取版块帖子列表
	 */
	public static final String Get_Module_Post_List="/service/index.php?controller=bbs_list";

	/**
	 * 获取帖子详细信息
	 */
	public static final String Get_Post_Details="/service/index.php?controller=bbs&action=detail";

    /**
     * 获取名厂名店
     */
	public static final String Get_Famous_Manufacturer="/service/index.php?controller=manufacturer";

	/**
	 *  名厂详细信息
	 */
	public static final String Get_Manufacturer_Details="/service/index.php?controller=manufacturer&action=detail";

	/**
	 * 名厂列表
	 */
	public static final String ObtainFamousManufacturerList="/service/index.php?controller=manufacturer&action=detail";

    /**
     * 精选门店
     */
    public static  final String Get_Sift_Store="/service/index.php?controller=bbs_shops";

    /**
     * 关注
     */
    public static final String GetAttention="/service/index.php?controller=attention&action=add";

    /**
     * 添加好友
     */
    public static final String HAOYOU="/service/index.php?controller=attention_2&action=add";

    /**
     * 帖子点赞
     */
    public static final String PointPraise="/service/index.php?controller=praise";
    /**
     * 评论帖子
     */
    public static final String CommentsPost="/service/index.php?controller=bbs_comment";
    /**
     * 帖子转发
     */
    public static final String ForwardingPost="/service/index.php?controller=bbs_transpond&action=add";

    /**
     * 点击量
     */
    public static final String DianJiLiang="/service/index.php?controller=bbs_click";
    /**
     * 举报
     */
    public static final String JubaoPost="/service/index.php?controller=report&action=add";

    /**
     * 门店接口
     */
    public static final String SearchStore="/service/index.php?controller=shops_seek";

    /**
     * 投票首页
     */
    public static final String TouPiao_ShouYe="/service/index.php?controller=recson_raise";

    /**
     * 投票提交
     */
    public static final String TouPiao_TiJiao="/service/index.php?controller=recson_raise_sub";

    /**
     * 投票详情
     */
    public static final String TouPiao_XiangQing="/service/index.php?controller=recson_raise_item";

}
