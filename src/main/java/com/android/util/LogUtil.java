package com.android.util;

import android.util.Log;

/**
 * 调试日志, isDebug 为 false 时不输出
 */
public class LogUtil {
	public static boolean isDebug = true;
	private static final String TAG = "SheQu";

	public static void i(Object msg) {
		if (isDebug) {
			Log.i(TAG, String.valueOf(msg));
		}
	}
}
