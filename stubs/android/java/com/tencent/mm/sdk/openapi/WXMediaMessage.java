// 替身(stand-in): WeChat open SDK (com.tencent.mm.sdk.openapi), not served by any registry; written from this app's calls.
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 微信消息: 内容对象加标题、描述、缩略图
 */
public class WXMediaMessage {
	public IMediaObject mediaObject;
	public String title;
	public String description;
	/** 缩略图 JPEG 字节 */
	public byte[] thumbData;

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	/** 缩略图存为 JPEG 字节 */
	public void setThumbImage(Bitmap thumb) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		thumb.compress(Bitmap.CompressFormat.JPEG, 85, out);
		thumbData = out.toByteArray();
	}
}
