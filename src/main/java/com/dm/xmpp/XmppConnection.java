/*
 * Keeps one shared XMPP connection in a static field and builds it lazily. getConnection makes and
 * connects a new one whenever none exists or the old one is down. isConnectionAvailable only
 * reports that state. closeConnection disconnects and clears the field, so the next getConnection
 * starts fresh. All three are synchronized on the class, so concurrent callers never build two
 * connections.
 */
package com.dm.xmpp;

import android.content.Context;

import com.android.util.LogUtil;
import com.evlenor.activity.frame.Url;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

/**
 * 推送服务的 XMPP 连接 (Url.SERVER_HOST:5222, 服务名 Url.SERVER_NAME)
 */
public class XmppConnection {
	private static final int SERVER_PORT = 5222;
	private static XMPPConnection connection = null;
	private static Context ctx;

	public static void setCtx(Context context) {
		ctx = context;
	}

	/**
	 * 取得连接, 没有或未连接时新建并连接; 连不上时返回未连接的连接
	 */
	public static synchronized XMPPConnection getConnection() {
		if (connection == null || !connection.isConnected()) {
			ConnectionConfiguration config = new ConnectionConfiguration(Url.SERVER_HOST, SERVER_PORT, Url.SERVER_NAME);
			config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
			config.setReconnectionAllowed(false);
			connection = new XMPPConnection(config);
			// A failed connect is only logged, so callers must check isConnected on what they get
			// back.
			try {
				connection.connect();
			} catch (XMPPException e) {
				LogUtil.i("连接推送服务器失败:" + e.getMessage());
			}
		}
		return connection;
	}

	/**
	 * 是否已有可用的连接
	 */
	public static synchronized boolean isConnectionAvailable() {
		return connection != null && connection.isConnected();
	}

	/**
	 * 关闭连接
	 */
	public static synchronized void closeConnection() {
		if (connection != null) {
			connection.disconnect();
			connection = null;
		}
	}
}
