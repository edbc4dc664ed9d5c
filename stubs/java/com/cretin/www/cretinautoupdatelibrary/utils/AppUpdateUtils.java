// Small replacement for the cretin auto-update library: compares version codes and offers the download.
// The download is handed to whatever opens the apk URL (ACTION_VIEW).
package com.cretin.www.cretinautoupdatelibrary.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.cretin.www.cretinautoupdatelibrary.interfaces.AppDownloadListener;
import com.cretin.www.cretinautoupdatelibrary.interfaces.AppUpdateInfoListener;
import com.cretin.www.cretinautoupdatelibrary.model.DownloadInfo;
import com.cretin.www.cretinautoupdatelibrary.model.UpdateConfig;

import java.util.ArrayList;
import java.util.List;

public class AppUpdateUtils {
	private static AppUpdateUtils instance;
	private final Context context;
	private final List<AppUpdateInfoListener> infoListeners = new ArrayList<>();
	private final List<AppDownloadListener> downloadListeners = new ArrayList<>();
	/** The resumed activity, which the update dialog shows over. */
	private Activity current;

	private AppUpdateUtils(Application app) {
		context = app;
		app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override public void onActivityResumed(Activity a) { current = a; }
			@Override public void onActivityPaused(Activity a) { if (current == a) current = null; }
			@Override public void onActivityCreated(Activity a, Bundle b) { }
			@Override public void onActivityStarted(Activity a) { }
			@Override public void onActivityStopped(Activity a) { }
			@Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
			@Override public void onActivityDestroyed(Activity a) { }
		});
	}

	public static void init(Context context, UpdateConfig config) {
		instance = new AppUpdateUtils((Application) context.getApplicationContext());
	}

	public static AppUpdateUtils getInstance() {
		return instance;
	}

	public AppUpdateUtils addAppUpdateInfoListener(AppUpdateInfoListener listener) {
		infoListeners.add(listener);
		return this;
	}

	public AppUpdateUtils addAppDownloadListener(AppDownloadListener listener) {
		downloadListeners.add(listener);
		return this;
	}

	/** Tells the listeners whether the app is at least the offered version; if not, offers the download. */
	public void checkUpdate(DownloadInfo info) {
		int versionCode = 0;
		try {
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		boolean latest = info.getProdVersionCode() <= versionCode;
		for (AppUpdateInfoListener l : infoListeners) {
			l.isLatestVersion(latest);
		}
		if (!latest && current != null) {
			offer(current, info);
		}
	}

	/** A forced update (flag 1) can be neither declined nor dismissed. */
	private void offer(Activity activity, DownloadInfo info) {
		boolean force = info.getForceUpdateFlag() == 1;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setTitle("发现新版本 " + info.getProdVersionName())
				.setMessage(info.getUpdateLog())
				.setCancelable(!force)
				.setPositiveButton("立即更新", null);
		if (!force) {
			builder.setNegativeButton("以后再说", null);
		}
		AlertDialog dialog = builder.show();
		// Set after show() so that a forced dialog stays open after the tap.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
			download(activity, info.getApkUrl());
			if (!force) {
				dialog.dismiss();
			}
		});
	}

	private void download(Activity activity, String apkUrl) {
		for (AppDownloadListener l : downloadListeners) {
			l.downloadStart();
		}
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl)));
		} catch (ActivityNotFoundException e) {
			for (AppDownloadListener l : downloadListeners) {
				l.downloadFail(e.getMessage());
			}
		}
	}
}
