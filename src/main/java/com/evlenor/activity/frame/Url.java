/*
 * Server endpoints as static strings. The derived URLs join ROOT when the class loads, so
 * assigning ROOT later does not change them. The news list URL is a format template, and several
 * file-server URLs end with a bare query parameter that callers append a value to.
 */
package com.evlenor.activity.frame;

/**
 * 地址
 * 1.服务器地址(ROOT)
 * 2.APK更新地址(updateInterface)
 */
public class Url {
	public static String ROOT = "http://203.0.113.10:8003";
	/**
	 * Built from ROOT at class initialisation only.
	 */
	public static String REQUEST_URL_ROOT = ROOT + "/open/CLifeAPI.ashx";
	public static String REQUEST_URL_ROOT_UPLOAD = ROOT + "/open/Uploading.ashx";
	public static String updateInterface = ROOT + "/app";

	
	//咨询路径
	public static String SERVER_HOST = "203.0.113.10";
	public static final String GETZIXUNS_URL_ROOT = "http://203.0.113.20:6022";
	/**
	 * Format template: String.format(GETZIXUNS_URL, 2) asks for page 2; the page size is fixed at
	 * 20.
	 */
	public static final String GETZIXUNS_URL="http://203.0.113.20:6022/ZixunNews/View/NewsActionHandler.ashx?action=getnewslist&pageindex=%d&pagesize=20";
	//openfire
	public static String SERVER_NAME = "chat-server.example";
	public static final String OPENFIRESERVER = "http://203.0.113.10:9090";
	public static final String REQUEST_URL_OPENFIREROOT = "http://203.0.113.10:9090/plugins/exampleplugin/myserv";
	/**
	 * Ends with "bipAccount=", so the caller appends the account to form the request.
	 */
	public static final String REQUEST_URL_DOWNLOADHEADIMAGE = "http://203.0.113.10:9090/plugins/exampleplugin/fileserver?api=downloadHeadImage&bipAccount=";
	public static final String REQUEST_URL_UPLOADHEADIMAGE = "http://203.0.113.10:9090/plugins/exampleplugin/fileserver?api=uploadHeadImage&&bipAccount=";
	public static final String REQUEST_URL_UPLOADFILE = "http://203.0.113.10:9090/plugins/exampleplugin/fileserver?api=upload";
	/**
	 * Ends with "path=", so the file path is appended by the caller.
	 */
	public static final String REQUEST_URL_DOWNLOADFILE = "http://203.0.113.10:9090/plugins/exampleplugin/fileserver?api=download&path=";

	
}
