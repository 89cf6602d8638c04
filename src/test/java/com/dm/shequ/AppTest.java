/*
 * Base for the app's Robolectric tests. Before each test it starts a BackendServer on a free port
 * and rewrites the static Url fields, so every request, upload and push connection goes to that
 * server. After each test it lets pending replies land before stopping the server. Helpers drive
 * the main looper, because replies are delivered on it. They also wrap the actions tests repeat:
 * fetching started activities, reading toasts and server tables, gestures on pull-to-refresh
 * lists, and picking a photo.
 */
package com.dm.shequ;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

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
	/**
	 * Each frame() advances the main looper's clock by 16 ms, so 60 calls move it 960 ms.
	 */
	private static final java.time.Duration FRAME = java.time.Duration.ofMillis(16);
	protected BackendServer server;

	/**
	 * Polled by waitUntil on the test thread right after each frame, so it can read views
	 * directly.
	 */
	public interface Condition {
		boolean holds();
	}

	@Before
	public void startBackend() throws Exception {
		// Port 0 lets the system pick a free port, which is read back through getPort.
		server = new BackendServer(0, null, null);
		server.start();
		// The Url fields are static, so rewriting them here gives every test this server's
		// addresses, whatever an earlier test changed.
		Url.ROOT = "http://127.0.0.1:" + server.getPort();
		Url.REQUEST_URL_ROOT = Url.ROOT + "/open/CLifeAPI.ashx";
		Url.REQUEST_URL_ROOT_UPLOAD = Url.ROOT + "/open/Uploading.ashx";
		Url.updateInterface = Url.ROOT + "/app";
		// XmppConnection builds its connection configuration from SERVER_HOST and SERVER_NAME.
		Url.SERVER_HOST = "127.0.0.1";
		Url.SERVER_NAME = "localhost";
	}

	@After
	public void stopBackend() throws InterruptedException {
		settle(); // replies still on their way land in this test, not the next
		server.stop();
	}

	/** Runs the main looper for one frame: replies, broadcasts and layout. */
	protected static void frame() {
		shadowOf(Looper.getMainLooper()).idleFor(FRAME);
	}

	/** Lets the main looper run until the condition holds (replies arrive on it). */
	protected static void waitUntil(String what, Condition condition) throws InterruptedException {
		// The deadline is wall-clock time, not looper time, because the server answers on its own
		// threads. The loop sleeps 20 ms between frames and fails the test after 15 seconds.
		long deadline = System.currentTimeMillis() + 15000;
		while (true) {
			frame();
			if (condition.holds()) {
				return;
			}
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
			Thread.sleep(20);
		}
	}

	/** Runs the main looper a little longer, for replies still on their way. */
	protected static void settle() throws InterruptedException {
		// 15 rounds of one frame plus a 20 ms sleep give in-flight replies at least 300 ms of real
		// time.
		for (int i = 0; i < 15; i++) {
			frame();
			Thread.sleep(20);
		}
	}

	/** Whether the list's pull-to-refresh header still shows its refreshing state. */
	protected static boolean refreshing(ListView list) {
		// Looks the header up by id inside the list, so it works only for lists that carry that
		// pull header.
		return list.findViewById(R.id.pull_header_text).getVisibility() == View.VISIBLE;
	}

	/** The activity the given one started last, built and resumed. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T started(Activity from, Class<T> cls) {
		// getNextStartedActivity removes the intent it returns, so each started activity can be
		// fetched once, and the next call sees the following one.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from, intent);
		assertTrue(intent.toString(), intent.getComponent().getClassName().equals(cls.getName()));
		// setup() runs the activity through create, start and resume, so the returned activity
		// already has its views.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Rows of a backend table whose key has the value. */
	protected JSONArray rows(String table, String key, String value) {
		JSONArray out = new JSONArray();
		for (Object o : server.table(table)) {
			// A row without the key gives null, which value.equals never matches.
			if (value.equals(((JSONObject) o).getString(key))) {
				out.add(o);
			}
		}
		return out;
	}

	/** A finger drag over the view, from (x1, y1) to (x2, y2). */
	protected static void drag(View v, float x1, float y1, float x2, float y2) {
		long t = android.os.SystemClock.uptimeMillis();
		// Four events, 50 ms apart, on one gesture timeline: down, a move to the midpoint, a move
		// to the end, then up.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x2, y2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x2, y2, 0));
	}

	/** Pulls the list down from its top: the pull-to-refresh gesture. */
	protected static void pull(ListView list) {
		// Drags 190 pixels straight down at x 50, from y 10 to y 200.
		drag(list, 50, 10, 50, 200);
	}

	/** Clicks the list's load-more footer. */
	protected static void loadMore(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// The footer is the adapter's last item, so this builds that view and clicks it; the list
		// must currently have a footer.
		adapter.getView(adapter.getCount() - 1, null, list).performClick();
	}

	/** Taps row `position` of the list (the pull-to-refresh header is row 0). */
	protected static void tapRow(ListView list, int position) {
		// So position 1 is the first data row. No view is passed, and the id equals the position.
		list.performItemClick(null, position, position);
	}

	/** Data rows shown by a list with a pull-to-refresh header. */
	protected static int rowCount(ListView list) {
		// Unwraps the header adapter so the header and footer are not counted; the list's adapter
		// must be a HeaderViewListAdapter.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** A small PNG picture, as a user's album would give it. */
	protected static byte[] png(int w, int h) throws java.io.IOException {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		// A black RGB image of the given size, encoded as PNG with the JDK's ImageIO.
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	/**
	 * Picks a picture from the album through the app's TakePhotoDialog: taps the view that opens
	 * it, chooses the album and answers the album's pick with a w x h picture.
	 */
	protected static void pickPhoto(Activity activity, int opener, int w, int h) throws Exception {
		activity.findViewById(opener).performClick();
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_pick_photo).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		android.net.Uri picture = android.net.Uri.parse("content://media/external/images/media/1");
		// The stream is registered before receiveResult because the activity may open the URI
		// while it handles the result.
		shadowOf(app().getContentResolver()).registerInputStream(picture, new java.io.ByteArrayInputStream(png(w, h)));
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
	}

	protected static android.content.Context app() {
		return RuntimeEnvironment.getApplication();
	}
}
