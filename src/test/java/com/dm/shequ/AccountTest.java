/*
 * Drives the account screens end to end against the local backend: login from the main frame, the
 * invitation sharing paths, and the web page inside the third home tab. Each test launches
 * MainFrame through StartTest and clicks the real views. AppTest helpers then fetch started
 * activities, wait on the main looper for replies, and read toasts and server tables.
 */
package com.dm.shequ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.android.util.SharedPreferenceUtils;
import com.evlenor.activity.frame.MainFrame;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXTextObject;

import org.junit.Test;

/** [account] login, invitations and the shop pages. */
public class AccountTest extends AppTest {

	/**
	 * Fills the phone and password fields and presses login; waiting for the reply is left to the
	 * caller.
	 */
	private static void login(AccountActivity account, String tel, String password) {
		((EditText) account.findViewById(R.id.et_phone)).setText(tel);
		((EditText) account.findViewById(R.id.et_password)).setText(password);
		account.findViewById(R.id.btn_login).performClick();
	}

	@Test
	public void loginStoresTheUserAndLaterPostsCarryItsId() throws Exception {
		MainFrame main = StartTest.launch();
		main.findViewById(R.id.iv_head_cover).performClick();
		final AccountActivity account = started(main, AccountActivity.class);
		// Empty fields are caught at once: the phone field is animated without waiting for any
		// reply.
		login(account, "", "");
		assertNotNull(account.findViewById(R.id.et_phone).getAnimation());

		login(account, "13800000002", "123456");
		// A wrong password leaves the activity open, and no user id is stored, so the stored id
		// reads back as an empty string.
		waitUntil("refused", () -> "手机号或密码错误".equals(toast()));
		assertFalse(account.isFinishing());
		assertEquals("", SharedPreferenceUtils.getPrefString(account, "userInfo", "userID"));

		login(account, "13800000002", "654321");
		// A correct login finishes the activity, and the stored name comes from the server's
		// reply.
		waitUntil("logged in", () -> account.isFinishing());
		assertEquals("登录成功", toast());
		assertEquals("李娜", SharedPreferenceUtils.getPrefString(account, "userInfo", "name"));

		// A post written after login is stored with the logged-in user's id, which shows that
		// requests read the id saved at login.
		main.findViewById(R.id.feed_back).performClick();
		PostAddActivity add = started(main, PostAddActivity.class);
		((EditText) add.findViewById(R.id.title)).setText("登录后发帖");
		((EditText) add.findViewById(R.id.content)).setText("内容");
		add.findViewById(R.id.commit).performClick();
		waitUntil("post stored", () -> rows("posts", "Title", "登录后发帖").size() == 1);
		assertEquals("2", rows("posts", "Title", "登录后发帖").getJSONObject(0).getString("UserID"));
	}

	@Test
	public void inviteSharesByWeChatAndSms() throws Exception {
		// Resetting clears the last recorded request, so later asserts see only the sends made in
		// this test.
		WXAPIFactory.reset();
		MainFrame main = StartTest.launch();
		main.findViewById(R.id.invite_family).performClick();
		InviteActivity invite = started(main, InviteActivity.class);
		EditText text = (EditText) invite.findViewById(R.id.et_content);
		String invitation = text.getText().toString();
		assertTrue(invitation.length() > 0);

		// The chat button sends the invitation text to a single chat (SCENE_SESSION). The
		// quanlayout row sends the same text to the timeline.
		invite.findViewById(R.id.btn_weixin).performClick();
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.getLastReq();
		assertEquals(SendMessageToWX.Req.SCENE_SESSION, req.scope);
		assertEquals(invitation, ((WXTextObject) req.message.mediaObject).text);
		invite.findViewById(R.id.quanlayout).performClick();
		assertEquals(SendMessageToWX.Req.SCENE_TIMELINE, ((SendMessageToWX.Req) WXAPIFactory.getLastReq()).scope);

		// too old a WeChat cannot post to Moments
		WXAPIFactory.reset();
		// One below TIMELINE_MIN_API makes the timeline button refuse: no request is recorded and
		// the toast mentions the version.
		WXAPIFactory.setWXAppSupportAPI(IWXAPI.TIMELINE_MIN_API - 1);
		invite.findViewById(R.id.btn_weixinpengyouquan).performClick();
		assertNull(WXAPIFactory.getLastReq());
		assertTrue(toast().contains("版本"));

		// SMS goes out as an ACTION_SENDTO intent with no recipient and the invitation text in
		// sms_body.
		invite.findViewById(R.id.smslayout).performClick();
		Intent sms = shadowOf(invite).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:", sms.getDataString());
		assertEquals(invitation, sms.getStringExtra("sms_body"));

		// With the text cleared, the SMS button toasts a prompt, animates the field and starts
		// nothing.
		text.setText("");
		invite.findViewById(R.id.btn_sms).performClick();
		assertEquals("请填写邀请语句", toast());
		assertNotNull(text.getAnimation());
		assertNull(shadowOf(invite).getNextStartedActivity());
	}

	@Test
	public void shopPageShowsProgressAndKeepsLinksInside() throws Exception {
		MainFrame main = StartTest.launch();
		// frame() lets the tab switch and layout run before the pager and its page at index 2 are
		// read.
		main.findViewById(R.id.three).performClick();
		frame();
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) main.findViewById(R.id.adViewPager);
		View page = ((com.dm.shequ.adapter.ViewPagerAdapter) pager.getAdapter()).getItem(2).getView();
		WebView web = (WebView) page.findViewById(R.id.webview);
		ProgressBar bar = (ProgressBar) page.findViewById(R.id.progressBar1);
		assertTrue(web.getSettings().getJavaScriptEnabled());
		// Progress below 100 shows the bar at that value, and 100 hides it.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(40, bar.getProgress());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(View.GONE, bar.getVisibility());
		String link = "http://127.0.0.1:9/Mobile/Shop.aspx?id=3";
		// Returning true means the app handles the link itself, and the web view then loads it in
		// place.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
		assertEquals(link, shadowOf(web).getLastLoadedUrl());
	}
}
