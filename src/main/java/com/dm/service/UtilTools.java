/*
 * Static helpers: drawing text as a QR code bitmap, writing a bitmap to a JPEG file, building
 * image-loader options with one placeholder drawable, and handing an image URL to the system
 * viewer. Failures in the first two are printed and turned into a null return, so callers must
 * check for null before using the result.
 */
package com.dm.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.dm.shequ.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 工具: 二维码, 保存图片, 图片加载选项, 查看图片
 */
public class UtilTools {

	/**
	 * 生成二维码图片, 失败时返回 null
	 */
	public static Bitmap stringToQrCode(String text, int w, int h) {
		try {
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			// The UTF-8 hint lets non-ASCII text be encoded; without it the writer falls back to
			// its default character set.
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, w, h, hints);
			// One int per pixel in row-major order: pixel (x, y) sits at y * w + x, so x=3, y=2
			// with w=100 is index 203.
			int[] pixels = new int[w * h];
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			// ARGB_8888 matches the int colours in pixels, so setPixels copies black and white
			// exactly.
			Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
			return bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 把图片保存为 jpg, 成功返回文件, 失败返回 null
	 */
	public static File savePicToSdcard(Bitmap bitmap, String path) {
		if (bitmap == null) {
			return null;
		}
		File file = new File(path);
		// Creates any missing parent folders so the output stream can open the file.
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			// Quality 100 is the JPEG maximum. The extension in path is not checked, so the file
			// holds JPEG data whatever its name.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 图片加载选项: 加载中和失败时显示默认图
	 * @param cacheInMemory 内存缓存
	 * @param cacheOnDisc 磁盘缓存
	 */
	public static DisplayImageOptions getOptions(boolean cacheInMemory, boolean cacheOnDisc) {
		// All three states show the same default drawable. RGB_565 uses two bytes per pixel
		// instead of four, which halves memory but drops transparency.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.fdefaulttu)
				.showImageForEmptyUri(R.drawable.fdefaulttu)
				.showImageOnFail(R.drawable.fdefaulttu)
				.cacheInMemory(cacheInMemory)
				.cacheOnDisc(cacheOnDisc)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/**
	 * 用系统的图片查看器打开图片
	 */
	public static void openImageFiles(Context ctx, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(url), "image/*");
		ctx.startActivity(intent);
	}
}
