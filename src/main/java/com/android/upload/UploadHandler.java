package com.android.upload;

import org.apache.http.Header;

/**
 * 文件上传结果回调 (在主线程调用)
 */
public abstract class UploadHandler {

	/** 上传成功 (2xx) */
	public abstract void onSuccess(int statusCode, Header[] headers, byte[] responseBody);

	/** 上传失败, 网络异常时 statusCode 为 0 */
	public abstract void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);
}
