package com.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * 管理打开的 Activity, 以及回桌面/隐藏键盘/安装APK
 */
public class AppHelper {

	private static AppHelper instance;
	// 打开中的界面
	private List<Activity> activities = new LinkedList<Activity>();

	private AppHelper() {
	}

	public static synchronized AppHelper getInstance() {
		if (instance == null) {
			instance = new AppHelper();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		if (activity != null && !activities.contains(activity)) {
			activities.add(activity);
		}
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/** 回到桌面 */
	public void getBackToDeskTop(Context ctx) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}

	/** 隐藏软键盘, 不抛异常 */
	public static void hideBoard(Context ctx) {
		try {
			if (ctx instanceof Activity) {
				View v = ((Activity) ctx).getCurrentFocus();
				if (v != null) {
					InputMethodManager imm = (InputMethodManager) ctx
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm != null) {
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					}
				}
			}
		} catch (Exception e) {
			LogUtil.i(e);
		}
	}

	/** 安装 path 处的APK */
	public static void installApk(Context ctx, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)),
				"application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}
}
