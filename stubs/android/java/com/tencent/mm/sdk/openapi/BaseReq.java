// 替身(stand-in): WeChat open SDK (com.tencent.mm.sdk.openapi), not served by any registry; written from this app's calls.
package com.tencent.mm.sdk.openapi;

/**
 * 发给微信的请求
 */
public abstract class BaseReq {
	/** 请求标识, 回调时原样带回 */
	public String transaction;
}
