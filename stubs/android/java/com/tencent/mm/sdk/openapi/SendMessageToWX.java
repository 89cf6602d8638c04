// 替身(stand-in): WeChat open SDK (com.tencent.mm.sdk.openapi), not served by any registry; written from this app's calls.
package com.tencent.mm.sdk.openapi;

/**
 * 发送消息到微信
 */
public final class SendMessageToWX {

	private SendMessageToWX() {
	}

	/** 发送消息的请求 */
	public static class Req extends BaseReq {
		/** 发给好友(会话) */
		public static final int SCENE_SESSION = 0;
		/** 发到朋友圈 */
		public static final int SCENE_TIMELINE = 1;

		public WXMediaMessage message;
		/** SCENE_SESSION 或 SCENE_TIMELINE */
		public int scope = SCENE_SESSION;
	}
}
