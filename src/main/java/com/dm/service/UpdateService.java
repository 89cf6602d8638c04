/*
 * Downloads a new APK and offers it for installation, tracking progress in one notification.
 * checkVersion compares Constant.localVersion with Constant.serverVersion and, if the user
 * confirms, starts the service. onStartCommand picks the target file under Constant.PROGRAMROOT,
 * posts a 0% notification and runs updateRunnable on a new thread, which calls downloadUpdateFile
 * and sends DOWNLOAD_COMPLETE or DOWNLOAD_FAIL to updateHandler on the main thread. The handler
 * updates the notification, broadcasts SheQuDOWNAPK on success and stops the service;
 * showInstallDialog later clears that notification and installs the file.
 */
package com.dm.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.android.util.AppHelper;
import com.android.util.LogUtil;
import com.android.util.OnDialogListener;
import com.android.util.UIUtil;
import com.evlenor.activity.frame.Constant;
import com.evlenor.activity.frame.MainFrame;
import com.evlenor.activity.frame.Url;
import com.dm.shequ.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 更新服务
 * 
 */
public class UpdateService extends Service {
	/** 纪录标题的ID */
	private int titleId = 0;

	/** 更新文件 */
	private File updateFile = null;

	/**
	 * Every notify call in this class uses DOWNLOAD_COMPLETE (0) as the id, so progress,
	 * completion and failure replace one notification and showInstallDialog can cancel it by that
	 * id.
	 */
	private NotificationManager updateNotificationManager = null;

	private Notification updateNotification = null;

	private Intent updateIntent = null;

	private PendingIntent updatePendingIntent = null;

	/** 下载完成 */
	private static final int DOWNLOAD_COMPLETE = 0;

	/** 下载失败 */
	private static final int DOWNLOAD_FAIL = 1;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtil.i("启动更新服务");
		// The APK path needs external storage; without it a toast is shown and START_NOT_STICKY
		// keeps the system from restarting the service.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			updateFile = new File(Constant.PROGRAMROOT  + "/好面线.apk");
		else {
			// 没有SD卡, 安装包无处保存
			UIUtil.showToast(this, "下载失败");
			stopSelf();
			return START_NOT_STICKY;
		}
		// 定义Notification消息
		updateNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		updateNotification = new Notification();
		// 设置下载景象
		updateIntent = new Intent(this, MainFrame.class);
		updatePendingIntent = PendingIntent.getActivity(this, 0, updateIntent, 0);
		updateNotification.icon = R.drawable.ic_launcher;
		updateNotification.tickerText = "开始下载";
		setLatestEventInfo(updateNotification, this, updateFile.getName(), "0%", updatePendingIntent);
		updateNotificationManager.notify(DOWNLOAD_COMPLETE, updateNotification);
		// 开始下载
		new Thread(new updateRunnable()).start();
		return super.onStartCommand(intent, flags, startId);
	}

	private Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_COMPLETE:
				// 点击安装文件
				Uri uri = Uri.fromFile(updateFile);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(uri, "application/vnd.android.package-archive");
				// Points the notification tap at the downloaded file with the APK MIME type, so
				// tapping it opens the package installer instead of MainFrame.
				updatePendingIntent = PendingIntent.getActivity(UpdateService.this, 0, intent, 0);
				updateNotification.defaults = Notification.DEFAULT_SOUND;
				setLatestEventInfo(updateNotification, UpdateService.this, updateFile.getName(), "下载完成,点击安装", updatePendingIntent);
				updateNotificationManager.notify(DOWNLOAD_COMPLETE, updateNotification);
				Intent in = new Intent("SheQuDOWNAPK");
				sendBroadcast(in);
				UpdateService.this.stopSelf();
				break;
			case DOWNLOAD_FAIL:
				// 下载失败
				setLatestEventInfo(updateNotification, UpdateService.this, updateFile.getName(), "下载失败", updatePendingIntent);
				updateNotificationManager.notify(DOWNLOAD_COMPLETE, updateNotification);
				UpdateService.this.stopSelf();
				break;
			default:
				// 停止服务
				UpdateService.this.stopSelf();
				break;
			}
		}
	};

	class updateRunnable implements Runnable {
		/**
		 * The Message is obtained when the runnable is constructed, on the thread calling
		 * onStartCommand, and reused: what starts as DOWNLOAD_COMPLETE and is switched to
		 * DOWNLOAD_FAIL before sending on failure.
		 */
		Message message = updateHandler.obtainMessage();

		public void run() {
			message.what = DOWNLOAD_COMPLETE;
			try {
				LogUtil.i("来到下载线程");
				if (!updateFile.exists()) {
					updateFile.createNewFile();
				}
				LogUtil.i(Url.updateInterface + File.separator + URLEncoder.encode("好面线.apk", "UTF-8"));
				long downloadSize = downloadUpdateFile(Url.updateInterface + File.separator + URLEncoder.encode("好面线.apk", "UTF-8"), updateFile);
				// A result of 0 bytes, such as an empty response body, counts as failure.
				if (downloadSize > 0) {
					// 下载成功
					updateHandler.sendMessage(message);
				} else {
					message.what = DOWNLOAD_FAIL;
					updateHandler.sendMessage(message);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				message.what = DOWNLOAD_FAIL;
				// 下载失败
				updateHandler.sendMessage(message);
			}
		}
	}

	/**
	 * Overwrites saveFile with the response body and returns the number of bytes written; a 404
	 * response or any I/O error throws to the caller.
	 */
	public long downloadUpdateFile(String downloadUrl, File saveFile) throws Exception {
		int downloadCount = 0;
		int currentSize = 0;
		long totalSize = 0;
		int updateTotalSize = 0;
		HttpURLConnection httpConnection = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			LogUtil.i(downloadUrl);
			URL url = new URL(downloadUrl);
			httpConnection = (HttpURLConnection) url.openConnection();
			httpConnection.setRequestProperty("User-Agent", "PacificHttpClient");
			if (currentSize > 0) {
				httpConnection.setRequestProperty("RANGE", "bytes=" + currentSize + "-");
			}
			httpConnection.setConnectTimeout(10000);
			httpConnection.setReadTimeout(20000);
			updateTotalSize = httpConnection.getContentLength();
			// Only 404 is checked here; other error statuses make getInputStream throw.
			if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
				throw new Exception("fail!");
			}
			is = httpConnection.getInputStream();
			fos = new FileOutputStream(saveFile, false);
			byte buffer[] = new byte[4096];
			int readsize = 0;
			while ((readsize = is.read(buffer)) > 0) {
				fos.write(buffer, 0, readsize);
				totalSize += readsize;
				// 每增加约2%更新一次通知进度
				if ((downloadCount == 0) || (int) (totalSize * 100 / updateTotalSize) - 2 > downloadCount) {
					downloadCount += 2;
					setLatestEventInfo(updateNotification, this, "正在下载", (int) totalSize * 100 / updateTotalSize + "%", updatePendingIntent);
					updateNotificationManager.notify(DOWNLOAD_COMPLETE, updateNotification);
				}
			}
		} finally {
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
			if (is != null) {
				is.close();
			}
			if (fos != null) {
				fos.close();
			}
		}
		return totalSize;

	}

	// Notification.setLatestEventInfo 在 SDK 23 起已删除: 标题、内容和点击意图照原意写入通知
	private static void setLatestEventInfo(Notification notification, Context ctx, CharSequence title, CharSequence text, PendingIntent intent) {
		// Writes title and text into the notification extras and sets the tap intent.
		notification.extras.putCharSequence(Notification.EXTRA_TITLE, title);
		notification.extras.putCharSequence(Notification.EXTRA_TEXT, text);
		notification.contentIntent = intent;
	}

	// 安装文件
	public static void showInstallDialog(final Context ctx) {
		UIUtil.showAskDialog(ctx, "下载成功,点击", new OnDialogListener() {
			@Override
			public void onConfirmClick() {
				super.onConfirmClick();
				// 清除安装通知,调用安装
				try {
					NotificationManager n = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
					// Cancels the progress/install notification, which shares id
					// DOWNLOAD_COMPLETE; a failure to cancel is ignored so installation still
					// runs.
					n.cancel(DOWNLOAD_COMPLETE);
				} catch (Exception e) {
				}
				AppHelper.installApk(ctx, Constant.PROGRAMROOT + "/好面线.apk");
			}
		});
	}

	public static void checkVersion(final Context ctx, boolean needShoWToast) {
		// An update is offered only when the server version is strictly greater; needShoWToast
		// only controls the message shown when it is not.
		if (Constant.localVersion < Constant.serverVersion) {
			UIUtil.showAskDialog(ctx, "发现新版本,建议立即更新！", new OnDialogListener() {
				@Override
				public void onConfirmClick() {
					super.onConfirmClick();
					Intent updateIntent = new Intent(ctx, UpdateService.class);
					ctx.startService(updateIntent); // 下载安装包
				}
			});
		} else {
			if (needShoWToast)
				UIUtil.showToast(ctx, "目前版本是最新版");
		}
	}
}
