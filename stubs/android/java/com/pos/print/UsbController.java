// 替身(stand-in): POS printer SDK USB controller (com.pos.print), not served by any registry; written from this app's calls.
package com.pos.print;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * USB 打印机控制: 找设备、查/申请权限用系统 UsbManager, 获得权限时给 handler 发消息 0。
 * 打印机本身不重做: 发出的字节全部留存 (getSentBytes), 状态字节可设置 (setStatus, 默认 0 就绪, 0x38 缺纸)。
 */
public class UsbController {
	private final Activity activity;
	private final Handler handler;
	private final UsbManager usbManager;
	private final String permissionAction;
	private BroadcastReceiver permissionReceiver;

	private final ByteArrayOutputStream sent = new ByteArrayOutputStream();
	private volatile int status = 0;

	public UsbController(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
		this.usbManager = (UsbManager) activity.getSystemService(Context.USB_SERVICE);
		this.permissionAction = activity.getPackageName() + ".USB_PERMISSION";
	}

	/** 已连接的 vid/pid 设备, 没有时 null */
	public UsbDevice getDev(int vid, int pid) {
		if (usbManager == null) {
			return null;
		}
		for (UsbDevice d : usbManager.getDeviceList().values()) {
			if (d.getVendorId() == vid && d.getProductId() == pid) {
				return d;
			}
		}
		return null;
	}

	public boolean isHasPermission(UsbDevice dev) {
		return dev != null && usbManager != null && usbManager.hasPermission(dev);
	}

	/** 向用户申请权限, 同意后给 handler 发消息 0 */
	public void getPermission(UsbDevice dev) {
		if (dev == null || usbManager == null) {
			return;
		}
		if (permissionReceiver == null) {
			permissionReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if (permissionAction.equals(intent.getAction())
							&& intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
						handler.sendEmptyMessage(0);
					}
				}
			};
			IntentFilter filter = new IntentFilter(permissionAction);
			if (Build.VERSION.SDK_INT >= 33) {
				activity.registerReceiver(permissionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				activity.registerReceiver(permissionReceiver, filter);
			}
		}
		Intent intent = new Intent(permissionAction);
		intent.setPackage(activity.getPackageName());
		// 系统要往 intent 里填结果, S 起需可变
		int flags = Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0;
		PendingIntent pi = PendingIntent.getBroadcast(activity, 0, intent, flags);
		usbManager.requestPermission(dev, pi);
	}

	/** 停止等待权限结果 */
	public void close() {
		if (permissionReceiver != null) {
			try {
				activity.unregisterReceiver(permissionReceiver);
			} catch (IllegalArgumentException e) {
				// 已注销
			}
			permissionReceiver = null;
		}
	}

	/** 发送原始字节; 不连真机, dev 为 null 时也照样记下 */
	public void sendByte(byte[] data, UsbDevice dev) {
		if (data == null) {
			return;
		}
		synchronized (sent) {
			sent.write(data, 0, data.length);
		}
	}

	/** 按 charset 编码后发送文字 */
	public void sendMsg(String text, String charset, UsbDevice dev) {
		if (text == null) {
			return;
		}
		byte[] data;
		try {
			data = text.getBytes(charset);
		} catch (UnsupportedEncodingException e) {
			data = text.getBytes();
		}
		sendByte(data, dev);
	}

	/** 打印机状态字节: 0 就绪, 0x38 缺纸 */
	public int revByte(UsbDevice dev) {
		return status;
	}

	/** 已发送的全部字节 (副本) */
	public byte[] getSentBytes() {
		synchronized (sent) {
			return sent.toByteArray();
		}
	}

	/** 设置打印机返回的状态字节 */
	public void setStatus(int status) {
		this.status = status;
	}
}
