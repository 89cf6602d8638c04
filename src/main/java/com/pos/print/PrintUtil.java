/*
 * Finds a USB printer among four fixed ID pairs, asks for access to it, and sends text and raster
 * images to it as ESC/POS byte commands through UsbController. The constructor builds the
 * controller with mHandler and connects at once, so dev is set or left null before any print call.
 * printMsg and printImage then write to whatever device dev holds. CheckUsbPermission and its
 * dialog let the user rerun connectUSB when no device was found.
 */
package com.pos.print;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.usb.UsbDevice;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.File;

public class PrintUtil {
	UsbController usbCtrl = null;

	UsbDevice dev = null;
	/**
	 * Each row is an ID pair handed to getDev, and connectUSB tries the rows in order.
	 */
	private int[][] u_infor;
	private Activity activity;
	private boolean isConnect;

	public PrintUtil(Activity activity) {
		this.activity = activity;
		usbCtrl = new UsbController(this.activity, mHandler);
		u_infor = new int[4][2];
		u_infor[0][0] = 0x1cbe;
		u_infor[0][1] = 0x03;
		u_infor[1][0] = 0x1cb0;
		u_infor[1][1] = 0x03;
		u_infor[2][0] = 0x0483;
		u_infor[2][1] = 0x5740;
		u_infor[3][0] = 0x0493;
		u_infor[3][1] = 0x8760;
		connectUSB();
	}
	public boolean CheckUsbPermission() {
		if (dev != null)
		{
			if (!usbCtrl.isHasPermission(dev))
				return false;
			else
				return true;
		}
		else
		{
			showReConnectDialog(activity, "连接", "取消", "无USB设备访问权限,请重新连接USB设备,并点击连接");
			return false;
		}
	}
	public void showReConnectDialog(Context context, String positive, String negative, String message ) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message);
		builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						connectUSB();
					}
				});
		builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	public void closeUsbCtrl(){
		usbCtrl.close();
	}
	/**
	 * Only message code 0 is acted on, showing a toast that USB access was granted.
	 */
	private final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(activity, "已获取USB设备访问权限", Toast.LENGTH_SHORT)
						.show();

				break;
			default:
				break;
			}
		}
	};

	public  void connectUSB() {
		usbCtrl.close();
		
		// Stops at the first pair getDev resolves; if none does, dev ends null and no permission
		// is requested.
		for (int i = 0; i < 4; i++) {
			dev = usbCtrl.getDev(u_infor[i][0], u_infor[i][1]);
			if (dev != null)
				break;

		}
		if (dev != null && !usbCtrl.isHasPermission(dev)) {
			usbCtrl.getPermission(dev);
		}
	}

	public void printMsg(String msg, boolean bigSize) {
		byte[] cmd = new byte[3];
		cmd[0] = 0x1b;
		cmd[1] = 0x21;
		int status = usbCtrl.revByte(dev);
		// Status 0x38 is treated as out of paper, so nothing is sent.
		if (status == 0x38) {
			Toast.makeText(activity, "打印机缺纸", Toast.LENGTH_SHORT).show();
		} else {
			if (bigSize == true) {
				// ESC ! with bit 0x10 set switches mode for this message; masking with 0xEF then
				// clears the bit, so the second ESC ! restores mode byte 0.
				cmd[2] |= 0x10;
				usbCtrl.sendByte(cmd, dev);
				usbCtrl.sendMsg(msg, "GBK", dev);
				cmd[2] &= 0xEF;
				usbCtrl.sendByte(cmd, dev);
			} else {
				usbCtrl.sendMsg(msg, "GBK", dev);
			}
		}

	}

	public void printImage(Context ctx, int width, int height, String imgName) {
		try {
			byte[] sendData = null;
			PrintPic pg = new PrintPic();
			// Holds the 8-byte GS v 0 header plus one row of image data; a 384-dot row is 384/8 =
			// 48 bytes, which fills it exactly.
			byte[] temp = new byte[56];
			pg.initCanvas(384);
			pg.initPaint();

			File file = new File(imgName);
			if (!file.exists()) {
				Toast.makeText(ctx, "找不到图片文件", Toast.LENGTH_LONG).show();
			} else {
				pg.drawImage(1, 1, width, height, imgName);
				sendData = pg.printDraw();

				// 按行打印
				int m, k = 1;
				int n = 0;
				for (m = 0; m < pg.getLength(); m++) {
					int x = 0;
					temp[x++] = 0x1D;
					temp[x++] = 'v';
					temp[x++] = '0';
					temp[x++] = 0;
					temp[x++] = (byte) ((pg.getWidth() / 8) % 0x100);
					temp[x++] = 0;
					// Each command prints one dot row (height 1), and n walks sendData row by row,
					// so getLength() rows of getWidth()/8 bytes are consumed in total.
					temp[x++] = (byte) k;
					temp[x++] = 0;

					for (int i = 0; i < (pg.getWidth() / 8); i++) {
						temp[x++] = sendData[n++];
					}
					usbCtrl.sendByte(temp, dev);
				}

			}
		} catch (Exception e) {
			Toast.makeText(ctx, e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
}
