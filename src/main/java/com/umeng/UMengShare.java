/*
 * Shows a list dialog with one row per given platform, in list order. Tapping a row posts the
 * title, text, image URL and target URL stored by the constructor to the platform at that index,
 * through the umeng social service fetched by the key "myshare".
 */
package com.umeng;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;

import java.util.List;

/** Share dialog: lists the given platforms and hands the chosen one's share to umeng. */
public class UMengShare {
	private Context mContext;
	private String mTitle;
	private String mText;
	private String mImgUrl;
	private String mTargetUrl;

	public UMengShare(Context context, String title, String text, String imgUrl, String targetUrl) {
		mContext = context;
		mTitle = title;
		mText = text;
		mImgUrl = imgUrl;
		mTargetUrl = targetUrl;
	}

	public void showShareDlg(final List<SHARE_MEDIA> platforms) {
		// names is built in the same order as platforms, so the dialog's which index picks the
		// matching entry with platforms.get(which).
		String[] names = new String[platforms.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = name(platforms.get(i));
		}
		new AlertDialog.Builder(mContext).setTitle("分享到").setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				UMServiceFactory.getUMSocialService("myshare")
						.postShare(platforms.get(which), mTitle, mText, mImgUrl, mTargetUrl);
			}
		}).setNegativeButton("取消", null).show();
	}

	/**
	 * Only WEIXIN and WEIXIN_CIRCLE get their own labels; every other platform is labelled "QQ".
	 */
	private static String name(SHARE_MEDIA platform) {
		switch (platform) {
		case WEIXIN:
			return "微信好友";
		case WEIXIN_CIRCLE:
			return "微信朋友圈";
		default:
			return "QQ";
		}
	}
}
