// 替身(stand-in): WeChat open SDK (com.tencent.mm.sdk.openapi), not served by any registry; written from this app's calls.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

/**
 * 创建 IWXAPI。
 * 这里不连真正的微信: 每个 sendReq 都收下并返回 true, 最后一个请求可由 getLastReq 读回;
 * 已装微信的接口级别可由 setWXAppSupportAPI 设置 (默认支持朋友圈)。
 */
public final class WXAPIFactory {
	/** 默认的已装微信接口级别, 支持朋友圈 */
	private static final int DEFAULT_SUPPORT_API = IWXAPI.TIMELINE_MIN_API + 0x10000;

	private static volatile int supportAPI = DEFAULT_SUPPORT_API;
	private static volatile BaseReq lastReq;

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new Api(appId);
	}

	/** 设置"已装微信"的接口级别, 0 表示未安装 */
	public static void setWXAppSupportAPI(int level) {
		supportAPI = level;
	}

	/** 最后发送的请求, 没有时为 null */
	public static BaseReq getLastReq() {
		return lastReq;
	}

	/** 恢复默认: 接口级别支持朋友圈, 清空最后请求 */
	public static void reset() {
		supportAPI = DEFAULT_SUPPORT_API;
		lastReq = null;
	}

	private static class Api implements IWXAPI {
		private String appId;

		Api(String appId) {
			this.appId = appId;
		}

		@Override
		public boolean registerApp(String id) {
			appId = id;
			return true;
		}

		@Override
		public int getWXAppSupportAPI() {
			return supportAPI;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (req == null) {
				return false;
			}
			lastReq = req;
			return true;
		}
	}
}
