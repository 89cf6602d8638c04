package com.android.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按文件名读写 SharedPreferences 中的字符串
 */
public class SharedPreferenceUtils {

	/** 读取, 没有时返回 "" */
	public static String getPrefString(Context ctx, String fileName, String key) {
		return getPrefString(ctx, fileName, key, "");
	}

	/** 读取, 没有时返回 defaultValue */
	public static String getPrefString(Context ctx, String fileName, String key, String defaultValue) {
		SharedPreferences sp = ctx.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		return sp.getString(key, defaultValue);
	}

	/** 写入并立即提交 */
	public static void setPrefString(Context ctx, String fileName, String key, String value) {
		SharedPreferences sp = ctx.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		sp.edit().putString(key, value).commit();
	}
}
