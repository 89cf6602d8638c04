/*
 * Drives PrintUtil against an emulated USB printer. A UsbDevice built through Robolectric
 * reflection is registered with the shadow UsbManager, with permission granted. The bytes
 * PrintUtil writes are read back from usbCtrl.getSentBytes. The tests check GBK text framed by
 * size commands, refusal under a set status, raster image rows, and the reconnect dialog when no
 * printer is attached. Each test builds a new WuyeReadMeActivity to host PrintUtil.
 */
package com.pos.print;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.dm.shequ.WuyeReadMeActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** [services] receipt printing through PrintUtil with the printer stand-in attached. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrintTest {

	private static Activity activity() {
		return Robolectric.buildActivity(WuyeReadMeActivity.class).setup().get();
	}

	/** Attaches a printer with the second vendor/product pair PrintUtil knows. */
	private static void attachPrinter(Activity activity) {
		// newInstanceOf makes a UsbDevice without calling its constructor. The name, vendor 0x1cb0
		// and product 0x03 are written into its private fields, and true grants permission for it.
		UsbDevice dev = Shadow.newInstanceOf(UsbDevice.class);
		ReflectionHelpers.setField(dev, "mName", "/dev/bus/usb/001/002");
		ReflectionHelpers.setField(dev, "mVendorId", 0x1cb0);
		ReflectionHelpers.setField(dev, "mProductId", 0x03);
		shadowOf((UsbManager) activity.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(dev, true);
	}

	@Test
	public void textIsSentInGbkFramedBySizeAndNotWithoutPaper() throws Exception {
		Activity activity = activity();
		attachPrinter(activity);
		PrintUtil print = new PrintUtil(activity);
		assertTrue(print.CheckUsbPermission());
		// With true, the text goes as GBK between ESC ! 0x10 and ESC ! 0x00; for 合计 that is 3 + 4
		// + 3 = 10 bytes.
		print.printMsg("合计", true);
		ByteArrayOutputStream expect = new ByteArrayOutputStream();
		expect.write(new byte[] { 0x1b, 0x21, 0x10 });
		expect.write("合计".getBytes("GBK"));
		expect.write(new byte[] { 0x1b, 0x21, 0x00 });
		assertArrayEquals(expect.toByteArray(), print.usbCtrl.getSentBytes());
		// With false nothing frames the text, so A adds exactly one byte, 11 in all; getSentBytes
		// keeps everything sent so far.
		print.printMsg("A", false);
		assertEquals(expect.size() + 1, print.usbCtrl.getSentBytes().length);

		// With status 0x38 set, printMsg shows the 打印机缺纸 toast and sends nothing, so the total
		// stays at 11.
		print.usbCtrl.setStatus(0x38);
		print.printMsg("B", false);
		assertEquals("打印机缺纸", ShadowToast.getTextOfLatestToast());
		assertEquals(expect.size() + 1, print.usbCtrl.getSentBytes().length);
	}

	@Test
	public void imageIsSentAsRasterRows() throws Exception {
		Activity activity = activity();
		attachPrinter(activity);
		File png = new File(activity.getCacheDir(), "logo.png");
		// A 16 by 4 all-black bitmap is saved as PNG, so printImage can load it from its path.
		android.graphics.Bitmap black = android.graphics.Bitmap.createBitmap(16, 4, android.graphics.Bitmap.Config.ARGB_8888);
		black.eraseColor(android.graphics.Color.BLACK);
		FileOutputStream out = new FileOutputStream(png);
		black.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		PrintUtil print = new PrintUtil(activity);
		print.printImage(activity, 16, 4, png.getPath());
		byte[] sent = print.usbCtrl.getSentBytes();
		assertTrue(sent.length > 0);
		// Each row goes as an 8-byte GS v 0 header plus 48 data bytes, 56 in all, so the total
		// must be a multiple of 56.
		assertEquals(0, sent.length % 56);
		// GS v 0, 48 bytes a row, one row each
		assertArrayEquals(new byte[] { 0x1d, 'v', '0', 0, 48, 0, 1, 0 }, java.util.Arrays.copyOf(sent, 8));
		// row 1 (drawn at x 1, y 1): its first byte holds the black pixels 1..7
		assertEquals(0x7f, sent[56 + 8] & 0xff);
	}

	@Test
	public void withoutPrinterTheReconnectDialogOpens() {
		Activity activity = activity();
		PrintUtil print = new PrintUtil(activity);
		// With no device registered the check returns false and opens the reconnect dialog, whose
		// message is compared exactly.
		assertEquals(false, print.CheckUsbPermission());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("无USB设备访问权限,请重新连接USB设备,并点击连接", shadowOf(dialog).getMessage().toString());
	}
}
