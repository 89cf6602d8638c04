// 替身(stand-in): Baidu Map SDK initializer (com.baidu.mapapi), not served by any registry; written from this app's calls.
package com.baidu.mapapi;

import android.content.Context;

/**
 * 百度地图初始化: 应用不使用地图, 这里什么也不做
 */
public class SDKInitializer {

	private SDKInitializer() {
	}

	public static void initialize(Context context) {
	}
}
