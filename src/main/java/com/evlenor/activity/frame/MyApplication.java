/*
 * Runs once per process before any screen, preparing what the screens assume exists. It creates
 * the app's folders on external storage, writes default title-bar settings, sets up crash capture
 * and logging from Constant.isDebug, and starts the Baidu map SDK. It then configures the shared
 * ImageLoader with a disk cache inside those folders.
 */
package com.evlenor.activity.frame;

import android.app.Application;
import android.content.Context;

import com.android.util.CrashUtil;
import com.android.util.LogUtil;
import com.android.util.SharedPreferenceUtils;
import com.baidu.mapapi.SDKInitializer;
import com.dm.shequ.R;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;

/**
 * 所有的流程
 * App启动创建文件
 * DebugLog设置
 * cache路径选择
 */
public class MyApplication extends Application{

	@Override
	public void onCreate() {
		super.onCreate();


		//创建文件
		File my = new File(Constant.PROGRAMROOT);
		// mkdir makes one level only and its result is ignored, so PROGRAMROOT has to come before
		// the folders inside it.
		if (!my.exists()) {my.mkdir();}
		File img = new File(Constant.KUAIXINROOT);
		if (!img.exists()) {img.mkdir();}
		File del = new File(Constant.APPLOG);
		if (!del.exists()) {del.mkdir();}
		File ss = new File(Constant.SALESSYSTEM);
		if (!ss.exists()) {ss.mkdir();}

		//默认标题栏logo和背景设置
		SharedPreferenceUtils.setPrefString(getApplicationContext(), "systemSetting", "actionBarLogoId", R.drawable.bgy_logo+"");
		SharedPreferenceUtils.setPrefString(getApplicationContext(), "systemSetting", "actionBarbg", R.color.common_title_color+"");
	    //初始化崩溃错误监听
		CrashUtil crashUtil = CrashUtil.getInstance();
		crashUtil.init(this,Constant.isDebug);
		LogUtil.isDebug = Constant.isDebug;
		//百度地图初始化
		SDKInitializer.initialize(this);
		//imgeLoader初始化
		initImageLoader(getApplicationContext());
	}

	/**
	 * 配置imgeLoader初始化
	 * @param applicationContext
	 */
	public static void initImageLoader(Context applicationContext) {
		File limg1 = new File(Constant.KUAIXINROOT+"/CaChe");
		// The cache folder sits inside KUAIXINROOT, which onCreate creates before calling this.
		if (!limg1.exists()) {limg1.mkdir();}
		// Lower thread priority, LIFO order so the most recently asked images load first, and a
		// disk cache with no size cap.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(applicationContext)
		.threadPriority(Thread.NORM_PRIORITY - 2)
		.denyCacheImageMultipleSizesInMemory()
		.tasksProcessingOrder(QueueProcessingType.LIFO)
		.discCache(new UnlimitedDiscCache(limg1))
		.build();
		
		ImageLoader.getInstance().init(config);
	}
}
