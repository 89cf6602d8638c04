// 替身(stand-in): WeChat open SDK (com.tencent.mm.sdk.openapi), not served by any registry; written from this app's calls.
package com.tencent.mm.sdk.openapi;

/**
 * 消息内容 (文字、图片)
 */
public interface IMediaObject {
}
