package com.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照/相册选图, 结果图片存到指定路径并解码回调
 * 1006 拍照, 1007 相册, 1008 裁剪(只解码)
 */
public class TakePhotoUtil {

	private static final int TAKE_PHOTO = 1006;
	private static final int PICK_PHOTO = 1007;
	private static final int CROP_PHOTO = 1008;
	// 解码时最长边上限, 防止内存溢出
	private static final int MAX_SIDE = 1280;

	private Context ctx;
	private String path;
	private PhotoResultCallback callback;

	/** @param ctx 调用的 Activity */
	public TakePhotoUtil(Context ctx) {
		this.ctx = ctx;
	}

	/** 结果回调 */
	public interface PhotoResultCallback {
		void onResult(Bitmap bm);
	}

	/**
	 * 打开相机(1006)或相册(1007)
	 * @param path 图片保存路径
	 */
	public void takePhoto(String path, int requestCode, PhotoResultCallback callback) {
		this.path = path;
		this.callback = callback;
		File file = new File(path);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		Intent intent;
		if (requestCode == TAKE_PHOTO) {
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		} else if (requestCode == PICK_PHOTO) {
			intent = new Intent(Intent.ACTION_PICK);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		} else {
			return;
		}
		((Activity) ctx).startActivityForResult(intent, requestCode);
	}

	/** 在 Activity.onActivityResult 中转调 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK || path == null) {
			return;
		}
		switch (requestCode) {
		case TAKE_PHOTO:
		case CROP_PHOTO:
			break;
		case PICK_PHOTO:
			// 先把选中的图片复制到 path
			if (data == null || data.getData() == null || !copy(data.getData(), path)) {
				return;
			}
			break;
		default:
			return;
		}
		// 没有得到图片文件时不回调
		if (!new File(path).exists()) {
			return;
		}
		Bitmap bm = decode(path);
		if (callback != null) {
			callback.onResult(bm);
		}
	}

	// 通过 ContentResolver 复制
	private boolean copy(Uri uri, String dest) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = ctx.getContentResolver().openInputStream(uri);
			if (in == null) {
				return false;
			}
			out = new FileOutputStream(dest);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return true;
		} catch (Exception e) {
			LogUtil.i(e);
			return false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				// 忽略
			}
		}
	}

	// 按比例缩小解码
	private Bitmap decode(String file) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file, opts);
		int sample = 1;
		while (opts.outWidth / sample > MAX_SIDE || opts.outHeight / sample > MAX_SIDE) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(file, opts);
	}
}
