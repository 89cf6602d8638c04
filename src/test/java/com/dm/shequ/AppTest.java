package com.dm.shequ;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evlenor.activity.frame.Url;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the backend stand-in on 127.0.0.1 and points the app's Url settings at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected BackendServer server;

	public interface Condition {
		boolean holds();
	}

	@Before
	public void startBackend() throws Exception {
		server = new BackendServer(0, null, null);
		server.start();
		Url.ROOT = "http://127.0.0.1:" + server.getPort();
		Url.REQUEST_URL_ROOT = Url.ROOT + "/open/CLifeAPI.ashx";
		Url.REQUEST_URL_ROOT_UPLOAD = Url.ROOT + "/open/Uploading.ashx";
		Url.updateInterface = Url.ROOT + "/app";
		Url.SERVER_HOST = "127.0.0.1";
		Url.SERVER_NAME = "localhost";
	}

	@After
	public void stopBackend() {
		server.stop();
	}

	/** Lets the main looper run until the condition holds (replies arrive on it). */
	protected static void waitUntil(String what, Condition condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.holds()) {
				return;
			}
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
			Thread.sleep(20);
		}
	}

	/** The activity the given one started last, built and resumed. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T started(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from, intent);
		assertTrue(intent.toString(), intent.getComponent().getClassName().equals(cls.getName()));
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Rows of a backend table whose key has the value. */
	protected JSONArray rows(String table, String key, String value) {
		JSONArray out = new JSONArray();
		for (Object o : server.table(table)) {
			if (value.equals(((JSONObject) o).getString(key))) {
				out.add(o);
			}
		}
		return out;
	}

	/** A finger drag over the view, from (x1, y1) to (x2, y2). */
	protected static void drag(View v, float x1, float y1, float x2, float y2) {
		long t = android.os.SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x2, y2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x2, y2, 0));
	}

	protected static android.content.Context app() {
		return RuntimeEnvironment.getApplication();
	}
}
