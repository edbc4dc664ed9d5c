/*
 * Holds the server request paths the app's screens use, grouped by feature under the existing
 * section comments. Most paths name a PHP entry script plus a controller and an optional action in
 * the query string. The format is not uniform: some paths begin with a slash and some, such as the
 * home and notification-count paths, do not. Anything that joins them to a base address must
 * therefore cope with both forms.
 */
package com.velderel.fish.config;

/**
 * Only constants are declared, so the class is read statically and never needs an instance.
 */
public class ServerConfig {

//	== 版本检测相关
	public static final String UPDATE_APP = "/service/index.php?controller=system&action=config";

//  == 登录页面
	public static final String LOGOFF = "/service/index.php?controller=member&action=logoff";

	/**
	 * The logout path targets its own controller, while LOGOFF above goes through the member
	 * controller with a logoff action.
	 */
	public static final String LOGOUT = "/service/index.php?controller=logout";

	public static final String MEMBER_INFO = "/service/index.php?controller=member&action=update";

	/**
	 * Reading member data uses the newmember controller, while writing it goes through the member
	 * controller's update action.
	 */
	public static final String GET_MEMBER_INFO = "/service/index.php?controller=newmember";

//  == 首页
	public static final String QUERY_Home = "service/indexnew.php?controller=home";//首页新接口

	/**
	 * This path and the following home-section ones call the indexnew.php script instead of
	 * index.php, and pick the list kind through the newbbs action.
	 */
	public static final String QUERY_Home_Hotbbs = "service/indexnew.php?controller=newbbs&action=head";//头条贴

	public static final String QUERY_Home_Essence = "service/indexnew.php?controller=newbbs&action=essence";//精华区

	public static final String QUERY_Home_Newbbs = "service/indexnew.php?controller=newbbs&action=dictionary";//新帖排行

	public static final String QUERY_Home_Circle = "service/indexnew.php?controller=newbbs&action=circle";//圈子排行

	public static final String QUERY_Home_Active = "service/indexnew.php?controller=active&action=list";//活动与福利

	public static final String QUERY_Dayly_Sign = "service/indexnew.php?controller=member&action=signin";//每日签到

//  == 动态
	public static final String POSTING = "/service/index.php?controller=bbs&action=add";


//  == 推荐码
	public static final String RECOMMEND_CODE = "/service/index.php?controller=myrecommend";

	/**
	 * Adding a code shares the myrecommend controller with the read path above and adds only the
	 * add action.
	 */
	public static final String RECOMMEND_CODE_ADD = "/service/index.php?controller=myrecommend&action=add";

//  == 钓圈
	public static final String QUERY_Second_Send = "service/index.php?controller=secondimg";

//  == 福币
	public static final String FISH_BALL = "/service/index.php?controller=myfishball";

//  == 我的收藏
	public static final String QUERY_MyFavorite = "/service/index.php?controller=favorite";

	/**
	 * Deleting a favourite reuses the favorite controller with the del action.
	 */
	public static final String DEL_MyFavorite = "/service/index.php?controller=favorite&action=del";

//  == 我的地址
	public static final String ADD_ADDRESS = "/service/index.php?controller=address&action=add";

	/**
	 * The address controller is called with no action here, while add, update and delete each add
	 * their own action.
	 */
	public static final String OBTAIN_ADDRESS_DETAIL = "/service/index.php?controller=address";

	public static final String UPDATE_ADDRESS = "/service/index.php?controller=address&action=update";

	public static final String DEL_ADDRESS = "/service/index.php?controller=address&action=del";

//  == 钓场签到
	public static final String ADD_SIGN = "/service/sign_add.php";

	/**
	 * Shop sign-in adding and listing use standalone scripts instead of the controller query form.
	 */
	public static final String QUERY_SIGN = "/service/sign_list.php";

	public static final String ADD_New_Shop = "/service/index.php?controller=shopat";//新店铺签到

//  == 新手必读
	public static final String BLOG_TAGS = "/service/indexnew.php?controller=syscontent&action=list&type=0";

//  == 意见反馈
	public static final String FEEDBACK = "/service/index.php?controller=message&action=add";

//  == 搜索

	public static final String HOMEPAGE_SEARCH = "service/index.php?controller=bbs_seek";

//  == 活动与福利
	public static final String ACTVITIES_AND_WELFARE = "/service/index.php?controller=active&action=extend";

	//  == 分享
	public static final String APP_SHARE = "/service/index.php?controller=appshare";

	//  == 消息 ( 系统，私信，评论)
	public static final String GET_NOTIFY_LIST = "/service/index.php?controller=notify&action=list";
	/**
	 * The four notification paths share one controller: list, no action, center and update.
	 */
	public static final String GET_NOTIFY = "/service/index.php?controller=notify";
	public static final String QUERY_NOTIFY_NUM = "service/index.php?controller=notify&action=center";
	public static final String UPDATE_NOTIFY_STATUS = "/service/index.php?controller=notify&action=update";

	//粉丝
	public static final String MY_FANS = "/service/indexnew.php?controller=member&action=myfans";

	//关注
	public static final String Attention_Person_List = "/service/index.php?controller=attention";
	/**
	 * Adding a follow reuses the attention controller of the list path above, with the add action.
	 */
	public static final String Attention_Person_Add = "service/index.php?controller=attention&action=add";

	//私信联系人列表
	public static final String Private_Letter_List = "/service/index.php?controller=letter";
	//发送私信
	public static final String Private_Letter_Add = "/service/index.php?controller=letter&action=add";
	//私信详情
	public static final String Private_Letter_Detail = "/service/index.php?controller=letter&action=detail";
	//取消某条消息
	public static final String CancelMsg = "/service/index.php?controller=letter&action=update";
}
