// 替身(stand-in): WeChat open SDK (com.tencent.mm.sdk.openapi), not served by any registry; written from this app's calls.
package com.tencent.mm.sdk.openapi;

/**
 * 微信接口: 注册应用, 查询已装微信支持的接口级别, 发送请求
 */
public interface IWXAPI {
	/** 支持分享到朋友圈的最低接口级别 */
	int TIMELINE_MIN_API = 0x21020000;

	/** 向微信注册本应用 */
	boolean registerApp(String appId);

	/** 已装微信支持的接口级别, 0 为未安装 */
	int getWXAppSupportAPI();

	/** 发送请求, 成功交给微信时返回 true */
	boolean sendReq(BaseReq req);
}
