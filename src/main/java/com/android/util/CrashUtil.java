package com.android.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import com.evlenor.activity.frame.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常处理: 把堆栈写到 Constant.APPLOG 下的新文件, 再交给原来的处理器
 */
public class CrashUtil implements Thread.UncaughtExceptionHandler {

	private static CrashUtil instance;
	private Context ctx;
	private boolean debug;
	// 原来的默认处理器
	private Thread.UncaughtExceptionHandler previous;

	private CrashUtil() {
	}

	public static synchronized CrashUtil getInstance() {
		if (instance == null) {
			instance = new CrashUtil();
		}
		return instance;
	}

	/**
	 * 安装处理器
	 * @param debug 为 true 时同时输出到 logcat
	 */
	public void init(Context ctx, boolean debug) {
		this.ctx = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
		this.debug = debug;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// 重复 init 时不把自己当成原处理器
		if (current != this) {
			previous = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			String text = buildReport(thread, ex);
			if (debug) {
				Log.e("SheQu", text);
			}
			saveToFile(text);
		} catch (Throwable t) {
			// 写日志失败也要交给原处理器
		}
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}

	// 时间, 设备信息和堆栈
	private String buildReport(Thread thread, Throwable ex) {
		StringBuilder sb = new StringBuilder();
		sb.append("time=").append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date())).append('\n');
		try {
			PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			sb.append("versionName=").append(pi.versionName).append('\n');
			sb.append("versionCode=").append(pi.versionCode).append('\n');
		} catch (Exception e) {
			// 取不到版本信息时跳过
		}
		sb.append("manufacturer=").append(Build.MANUFACTURER).append('\n');
		sb.append("model=").append(Build.MODEL).append('\n');
		sb.append("release=").append(Build.VERSION.RELEASE).append('\n');
		sb.append("sdk=").append(Build.VERSION.SDK_INT).append('\n');
		sb.append("thread=").append(thread == null ? "" : thread.getName()).append("\n\n");
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		ex.printStackTrace(pw);
		pw.flush();
		sb.append(sw.toString());
		return sb.toString();
	}

	// 每次崩溃一个新文件
	private void saveToFile(String text) throws Exception {
		File dir = new File(Constant.APPLOG);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		String name = "crash-" + new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.CHINA).format(new Date());
		File file = new File(dir, name + ".log");
		for (int i = 1; file.exists(); i++) {
			file = new File(dir, name + "-" + i + ".log");
		}
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(text.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}
}
