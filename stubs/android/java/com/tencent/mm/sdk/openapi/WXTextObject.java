// 替身(stand-in): WeChat open SDK (com.tencent.mm.sdk.openapi), not served by any registry; written from this app's calls.
package com.tencent.mm.sdk.openapi;

/**
 * 文字消息内容
 */
public class WXTextObject implements IMediaObject {
	public String text;

	public WXTextObject(String text) {
		this.text = text;
	}
}
