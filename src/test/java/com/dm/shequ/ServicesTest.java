/*
 * Drives three background parts of the app under Robolectric. BrocastService logs in over XMPP and
 * turns incoming take-out messages into notifications. UpdateService checks the version and
 * downloads the package. An uncaught exception in any thread must end up as a new file under
 * Constant.APPLOG. The push test starts a real prosody server, so it needs prosody and prosodyctl
 * on the path and port 5222 free; the update test starts a second BackendServer that serves a
 * package. Results are read from Robolectric's shadows: sent broadcasts, posted notifications, the
 * latest dialog and toast, and the started services and activities.
 */
package com.dm.shequ;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.dm.service.BrocastService;
import com.dm.service.UpdateService;
import com.dm.xmpp.XmppConnection;
import com.evlenor.activity.frame.Constant;
import com.evlenor.activity.frame.Url;

import backend.BackendServer;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.util.List;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** [services] push service, update download and crash log. */
public class ServicesTest extends AppTest {

	private static NotificationManager notifications() {
		return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** The result of the last LOGINRESULT broadcast, or 0 while there is none. */
	private static int loginResult() {
		// Scans from the newest broadcast backward, so the latest login attempt decides the
		// result.
		List<Intent> sent = shadowOf((android.app.Application) app()).getBroadcastIntents();
		for (int i = sent.size() - 1; i >= 0; i--) {
			if (Constant.LOGINRESULT.equals(sent.get(i).getAction())) {
				return sent.get(i).getIntExtra("result", 0);
			}
		}
		return 0;
	}

	private static void startPush(String bipNo, String password) {
		// Each call builds a new service instance and runs onCreate, then onStartCommand with
		// start id 1; the credentials travel as the extras bipNo and password.
		Robolectric.buildService(BrocastService.class, new Intent().putExtra("bipNo", bipNo).putExtra("password", password))
				.create().startCommand(0, 1);
	}

	/** Debian's prosody on 127.0.0.1:5222 with the users shop1 and sender, each with its own password. */
	private static Process prosody(File dir) throws Exception {
		File cfg = new File(dir, "prosody.cfg.lua");
		String config = "run_as_root = true\npidfile = \"" + dir + "/prosody.pid\"\ndata_path = \"" + dir + "\"\n"
				+ "interfaces = { \"127.0.0.1\" }\nc2s_ports = { 5222 }\n"
				+ "modules_enabled = { \"roster\", \"saslauth\", \"disco\" }\nmodules_disabled = { \"s2s\" }\n"
				+ "c2s_require_encryption = false\nallow_unencrypted_plain_auth = true\nauthentication = \"internal_plain\"\n"
				+ "log = { info = \"" + dir + "/prosody.log\" }\nVirtualHost \"localhost\"\n";
		Files.write(cfg.toPath(), config.getBytes("UTF-8"));
		for (String user : new String[] { "shop1", "sender" }) {
			// Each user gets the password user-pw, for example shop1-pw, and registration must
			// exit with 0.
			assertEquals(0, new ProcessBuilder("prosodyctl", "--config", cfg.getPath(), "register", user, "localhost", user + "-pw")
					.redirectErrorStream(true).start().waitFor());
		}
		// -F keeps prosody in the foreground, so this Process is the server itself and destroy
		// stops it.
		Process p = new ProcessBuilder("prosody", "--config", cfg.getPath(), "-F").redirectErrorStream(true)
				.redirectOutput(new File(dir, "out.txt")).start();
		// Polls the port up to 100 times, 100 ms apart, which is about 10 seconds; the first
		// successful connect means prosody is listening.
		for (int i = 0; i < 100; i++) {
			try (Socket s = new Socket("127.0.0.1", 5222)) {
				return p;
			} catch (java.io.IOException e) {
				Thread.sleep(100);
			}
		}
		throw new AssertionError("prosody did not start");
	}

	@Test
	public void pushServiceLogsInAndNotifiesATakeOutOrder() throws Exception {
		// nothing listening: result 2
		startPush("shop1", "shop1-pw");
		waitUntil("login failed", () -> loginResult() != 0);
		assertEquals(2, loginResult());

		// the server is up now: the service connects anew and logs in
		Process prosody = prosody(Files.createTempDirectory("prosody").toFile());
		XMPPConnection sender = null;
		try {
			// Without this clearing, the failed result 2 from the first attempt would satisfy the
			// next wait at once.
			shadowOf((android.app.Application) app()).clearBroadcastIntents();
			startPush("shop1", "shop1-pw");
			waitUntil("login", () -> loginResult() != 0);
			assertEquals(1, loginResult());

			// A second client logs in as sender and sends a normal message to shop1@localhost, the
			// account the service logged in with.
			ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", 5222, "localhost");
			config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
			sender = new XMPPConnection(config);
			sender.connect();
			sender.login("sender", "sender-pw");
			Message order = new Message("shop1@localhost", Message.Type.normal);
			// The order sits under info.msg with type takeOut; the checks below expect ShopName in
			// the notification title and TotalPrice in its text.
			order.setBody("{\"info\":{\"type\":\"takeOut\",\"msg\":{\"ShopName\":\"面馆\",\"OrderID\":\"O1\","
					+ "\"DeliverCstName\":\"张伟\",\"DeliverCstHandTel\":\"13800000001\",\"TotalPrice\":\"32\"}}}");
			sender.sendPacket(order);
			waitUntil("order notified", () -> shadowOf(notifications()).getAllNotifications().size() == 1);
			Notification n = shadowOf(notifications()).getAllNotifications().get(0);
			assertTrue(shadowOf(n).getContentTitle().toString().contains("面馆"));
			assertTrue(shadowOf(n).getContentText().toString().contains("32"));
			assertArrayEquals(new long[] { 100, 200, 330, 200 }, n.vibrate);
		} finally {
			if (sender != null) {
				sender.disconnect();
			}
			// Shuts down in reverse order: the sender, the connection closed through
			// XmppConnection, then prosody, waiting until its process has ended.
			XmppConnection.closeConnection();
			prosody.destroy();
			prosody.waitFor();
		}
	}

	/**
	 * Presses the positive button of the newest dialog and then calls AppTest's frame(), as every
	 * dialog step below does.
	 */
	private static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		frame();
	}

	/** Runs the service the activity started last. */
	private static void runStartedService(Activity activity) {
		// Robolectric only records started services, so the service is run here by hand;
		// getNextStartedService consumes the intent, and each call returns the next one.
		Intent intent = shadowOf(activity).getNextStartedService();
		Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1);
	}

	private static String lastNotificationText() {
		List<Notification> all = shadowOf(notifications()).getAllNotifications();
		// Empty while nothing is posted; otherwise the text of the first notification in the list,
		// which the waits below compare exactly.
		return all.isEmpty() ? "" : shadowOf(all.get(0)).getContentText().toString();
	}

	@Test
	public void updateDownloadsThePackageAndOffersToInstallIt() throws Exception {
		final Activity activity = Robolectric.buildActivity(WuyeReadMeActivity.class).setup().get();
		// the package goes to the SD card
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		// With the default backend the check shows the up-to-date toast and no dialog.
		UpdateService.checkVersion(activity, true);
		assertEquals("目前版本是最新版", toast());

		File apk = File.createTempFile("update", ".apk");
		byte[] bytes = "PK-update-package".getBytes("UTF-8");
		Files.write(apk.toPath(), bytes);
		// Url.updateInterface is pointed at this server through getPort, and the previous value is
		// kept in updates so the failure case below can go back to it.
		BackendServer withPackage = new BackendServer(0, null, apk);
		withPackage.start();
		String updates = Url.updateInterface;
		Url.updateInterface = "http://127.0.0.1:" + withPackage.getPort() + "/app";
		// A server version of 2.0 makes the check find a newer version and show the update dialog;
		// the finally block puts back 0.0.
		Constant.serverVersion = 2.0;
		try {
			UpdateService.checkVersion(activity, true);
			assertTrue(StartTest.findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "发现新版本,建议立即更新！") != null);
			confirm();
			runStartedService(activity);
			// The test polls because the notification reaches the finished text only when the
			// download ends; after that, the DOWNAPK broadcast and the saved bytes are checked.
			waitUntil("downloaded", () -> lastNotificationText().equals("下载完成,点击安装"));
			assertTrue(shadowOf((android.app.Application) app()).getBroadcastIntents().stream().anyMatch(i -> Constant.DOWNAPK.equals(i.getAction())));
			// The file name under Constant.PROGRAMROOT is fixed, and its content must equal the
			// served package byte for byte.
			assertArrayEquals(bytes, Files.readAllBytes(new File(Constant.PROGRAMROOT, "好面线.apk").toPath()));

			UpdateService.showInstallDialog(activity);
			confirm();
			// The install request is ACTION_VIEW with the package-archive MIME type on a .apk data
			// URI.
			Intent install = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			assertTrue(install.getDataString().endsWith(".apk"));

			// the stand-in started in setUp has no package: the download fails
			Url.updateInterface = updates;
			// serverVersion is still 2.0, so the dialog appears again, but this backend serves no
			// package and the notification ends at the failure text.
			UpdateService.checkVersion(activity, true);
			confirm();
			runStartedService(activity);
			waitUntil("failed", () -> lastNotificationText().equals("下载失败"));

			// no SD card: nowhere to save the package
			org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_UNMOUNTED);
			UpdateService.checkVersion(activity, true);
			confirm();
			runStartedService(activity);
			// The failure is checked as a toast right after the service runs, with no wait.
			assertEquals("下载失败", toast());
		} finally {
			Constant.serverVersion = 0.0;
			withPackage.stop();
		}
	}

	@Test
	public void anUncaughtExceptionIsWrittenToTheLog() throws Exception {
		File log = new File(Constant.APPLOG);
		// Counts the files already in the log folder, or 0 when it does not exist, so that exactly
		// one new file is required.
		int before = log.exists() ? log.list().length : 0;
		// The exception escapes run, so it reaches the uncaught-exception handling, which must
		// write the log file for the test to pass.
		Thread t = new Thread(() -> {
			throw new IllegalStateException("崩溃测试");
		});
		t.start();
		// The uncaught handler runs on the dying thread before it ends, so the file exists once
		// join returns.
		t.join();
		File[] files = log.listFiles();
		assertEquals(before + 1, files.length);
		boolean found = false;
		for (File f : files) {
			// Any of the listed files may hold the message, since older logs are listed as well.
			found |= new String(Files.readAllBytes(f.toPath()), "UTF-8").contains("崩溃测试");
		}
		assertTrue(found);
	}
}
