/*
 * Sends text or a bitmap to WeChat through the IWXAPI handle the caller supplies, either to a chat
 * or to the timeline. Both public share methods build a WXMediaMessage and pass it to send, which
 * wraps it in a request with a fresh transaction and the chosen scene; images also get a thumbnail
 * no larger than THUMB_SIZE. send does not check the API level, so callers sharing to the timeline
 * can call checkWXVersion first.
 */
package com.dm.service;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;

/**
 * 微信分享: 文字或图片, 发给好友(会话)或朋友圈
 */
public class WeiXinService {
	/** 缩略图最长边 (像素) */
	private static final int THUMB_SIZE = 150;

	/**
	 * 已装微信能否分享到朋友圈, 不能时提示并返回 false
	 */
	public static boolean checkWXVersion(Activity activity, IWXAPI api) {
		// Timeline sharing needs the installed app to support at least TIMELINE_MIN_API; a lower
		// value shows a toast and returns false.
		if (api.getWXAppSupportAPI() >= IWXAPI.TIMELINE_MIN_API) {
			return true;
		}
		Toast.makeText(activity, "您的微信版本过低,不支持分享到朋友圈", Toast.LENGTH_SHORT).show();
		return false;
	}

	/**
	 * 分享文字, toTimeline 为 true 时发到朋友圈, 否则发给好友
	 */
	public static void shareToWX(Activity activity, IWXAPI api, String text, boolean toTimeline) {
		WXMediaMessage msg = new WXMediaMessage(new WXTextObject(text));
		// The same text is used as the description.
		msg.description = text;
		send(activity, api, "text", msg, toTimeline);
	}

	/**
	 * 分享图片, 附一张缩略图
	 */
	public static void shareToWX(Activity activity, IWXAPI api, Bitmap bmp, boolean toTimeline) {
		if (bmp == null) {
			Toast.makeText(activity, "分享图片为空", Toast.LENGTH_SHORT).show();
			return;
		}
		WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bmp));
		msg.setThumbImage(thumbnail(bmp));
		send(activity, api, "img", msg, toTimeline);
	}

	private static void send(Activity activity, IWXAPI api, String type, WXMediaMessage msg,
			boolean toTimeline) {
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// 每次请求一个不同的标识
		req.transaction = type + System.currentTimeMillis();
		req.message = msg;
		req.scope = toTimeline ? SendMessageToWX.Req.SCENE_TIMELINE
				: SendMessageToWX.Req.SCENE_SESSION;
		// A false return means the request was not handed over. A true return only means it was
		// sent, not that the user finished sharing.
		if (!api.sendReq(req)) {
			Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
		}
	}

	/** 按比例缩到最长边 THUMB_SIZE, 本来就小则不放大 */
	private static Bitmap thumbnail(Bitmap bmp) {
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		int max = Math.max(w, h);
		if (max <= THUMB_SIZE) {
			return bmp;
		}
		// Both sides are scaled by the same ratio, so a 600x300 image becomes 150x75. Math.max
		// keeps a very thin side at least 1 pixel.
		int tw = Math.max(1, w * THUMB_SIZE / max);
		int th = Math.max(1, h * THUMB_SIZE / max);
		return Bitmap.createScaledBitmap(bmp, tw, th, true);
	}
}
