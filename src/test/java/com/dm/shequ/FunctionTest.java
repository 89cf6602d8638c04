/*
 * Exercises the activity feature against the local backend. It covers listing with tabs and
 * paging, the detail screen's comments, sign-up and cancel, the label and button for each status,
 * and creating an activity with dates and a photo. Tests seed the server's actions table directly
 * and open screens by clicking from the home frame. They wait on the main looper for replies
 * before asserting on views and stored rows.
 */
package com.dm.shequ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dm.model.Function;
import com.evlenor.activity.frame.MainFrame;
import com.evlenor.activity.frame.Url;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** [activities] 物管带您活动: the list, the detail, sign-up and a new activity. */
public class FunctionTest extends AppTest {

	/**
	 * Opens the home frame through HomeTest.home(2), clicks the activity button and returns the
	 * list activity it starts.
	 */
	private FunctionListActivity list() throws Exception {
		MainFrame main = HomeTest.home(2);
		main.findViewById(R.id.functionBtn).performClick();
		return started(main, FunctionListActivity.class);
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Adds n actions by user 2 in area 1 with no people limit. The creation minute is i, so a
	 * higher i is newer.
	 */
	private void addActions(int n) {
		for (int i = 0; i < n; i++) {
			JSONObject a = new JSONObject();
			a.put("ActionID", "a" + i);
			a.put("AreaID", "1");
			a.put("UserID", "2");
			a.put("ActionName", "活动" + i);
			a.put("ActionBeginTime", "2099-05-01 09:00");
			a.put("ActionEndTime", "2099-05-01 10:00");
			a.put("RegistrationEndTime", "2099-04-30 18:00");
			a.put("MaxNumPeople", "0");
			a.put("CreateTime", String.format("2025-04-01 10:%02d:00", i));
			server.table("actions").add(a);
		}
	}

	@Test
	public void listTabsPageAndOpenAnActivity() throws Exception {
		addActions(24);
		FunctionListActivity activities = list();
		final ListView rows = (ListView) activities.findViewById(R.id.lv_list);
		// The server already holds one action, so adding 24 makes 25, and pages of 20 make the
		// first page show 20.
		waitUntil("first page", () -> rowCount(rows) == 20 && !refreshing(rows));

		// a full first page turns on load more; a failed page is asked for again
		String root = Url.REQUEST_URL_ROOT;
		// Port 1 refuses the connection, so the next page fails with the communication-error
		// toast. Restoring the root and loading again must ask for that same page, not skip it.
		Url.REQUEST_URL_ROOT = "http://127.0.0.1:1/open/CLifeAPI.ashx";
		loadMore(rows);
		waitUntil("failure", () -> "通讯错误请重试".equals(toast()));
		Url.REQUEST_URL_ROOT = root;
		loadMore(rows);
		// 20 + 5 = 25: the second page brings 5 rows, fewer than 20.
		waitUntil("page 2", () -> rowCount(rows) == 25);
		// a short page is the last: load more goes
		assertEquals(0, rows.getFooterViewsCount());

		// 我的: those this user created; 参与: those this user signed up for
		activities.findViewById(R.id.btn_my_function).performClick();
		assertEquals(activities.getResources().getColor(R.color.white), ((TextView) activities.findViewById(R.id.btn_my_function)).getCurrentTextColor());
		assertEquals(activities.getResources().getColor(R.color.blue), ((TextView) activities.findViewById(R.id.btn_new_function)).getCurrentTextColor());
		// The seeded actions belong to user 2, not the current user, so only the server's own
		// action appears under 我的.
		waitUntil("mine", () -> rowCount(rows) == 1 && !refreshing(rows));
		// a short first page takes load more away
		assertEquals(0, rows.getFooterViewsCount());
		activities.findViewById(R.id.btn_join_function).performClick();
		// Nothing has been joined yet, so the list is empty and the tips view shows.
		waitUntil("joined", () -> !refreshing(rows));
		assertEquals(0, rowCount(rows));
		assertEquals(View.VISIBLE, activities.findViewById(R.id.tips).getVisibility());
		activities.findViewById(R.id.btn_new_function).performClick();
		waitUntil("newest", () -> rowCount(rows) == 20 && !refreshing(rows));
		// Row 1 is the first data row after the header. The newest comes first, so it is 活动23, the
		// last one seeded.
		tapRow(rows, 1);
		assertEquals("活动23", ((Function) started(activities, FunctionDetailActivity.class).getIntent().getSerializableExtra("func")).getActionName());
	}

	@Test
	public void detailSignsUpCancelsAndSignsUpAgain() throws Exception {
		FunctionListActivity activities = list();
		final ListView rows = (ListView) activities.findViewById(R.id.lv_list);
		// Without seeding, the list holds only the action the server already has.
		waitUntil("list", () -> rowCount(rows) == 1);
		tapRow(rows, 1);
		final FunctionDetailActivity detail = started(activities, FunctionDetailActivity.class);
		// Label, limit and count come from that action as the server stores it: a limit of 20 and
		// two signed up.
		assertEquals("报名中", text(detail, R.id.tv_type));
		assertEquals("限制人数：20人   已报名：2人", text(detail, R.id.function_tips));
		final ListView comments = (ListView) detail.findViewById(R.id.lv_list);
		waitUntil("comments", () -> comments.getAdapter().getCount() == 1);

		((EditText) detail.findViewById(R.id.editPlinglun)).setText("");
		detail.findViewById(R.id.PlinglunBtn).performClick();
		assertEquals("请输入您的神评论", toast());
		((EditText) detail.findViewById(R.id.editPlinglun)).setText("我带孩子来");
		detail.findViewById(R.id.PlinglunBtn).performClick();
		waitUntil("comment", () -> comments.getAdapter().getCount() == 2);
		// The comment count follows the list: the one already there plus the new one.
		assertEquals("2评论", text(detail, R.id.tv_comment));

		// Signing up 3 raises the shown count from 2 to 5 and stores JoinNum 3 under user 1.
		signUp(detail, 3);
		waitUntil("signed up", () -> text(detail, R.id.btn_operator).equals("取消报名"));
		assertTrue(text(detail, R.id.function_tips).endsWith("已报名5"));
		assertEquals("3", rows("actionUsers", "UserID", "1").getJSONObject(0).getString("JoinNum"));

		// cancel: an empty reason is sent as 无
		detail.findViewById(R.id.btn_operator).performClick();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		// Confirming at once leaves the reason empty, and the count drops back by the 3 who had
		// signed up.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil("cancelled", () -> text(detail, R.id.btn_operator).equals("我要报名"));
		assertTrue(text(detail, R.id.function_tips).endsWith("已报名2"));
		assertEquals("无", rows("actionCancels", "UserID", "1").getJSONObject(0).getString("DelReason"));

		// signing up again counts from the lowered number
		signUp(detail, 1);
		waitUntil("signed up again", () -> text(detail, R.id.btn_operator).equals("取消报名"));
		// 2 + 1 = 3: the new count starts from the lowered figure, not from the 5 seen before.
		assertTrue(text(detail, R.id.function_tips), text(detail, R.id.function_tips).endsWith("已报名3"));

		// Call dials the contact number, the image opens an ACTION_VIEW intent, and share opens
		// InviteActivity.
		detail.findViewById(R.id.btn_call).performClick();
		assertEquals("tel:13800000001", shadowOf(detail).getNextStartedActivity().getDataString());
		detail.findViewById(R.id.function_img).performClick();
		assertEquals(Intent.ACTION_VIEW, shadowOf(detail).getNextStartedActivity().getAction());
		detail.findViewById(R.id.tv_share).performClick();
		started(detail, InviteActivity.class);
	}

	/** 我要报名 on the detail, then the sign-up form with n people. */
	private void signUp(FunctionDetailActivity detail, int n) throws Exception {
		detail.findViewById(R.id.btn_operator).performClick();
		// Each call opens a fresh form, which starts at 1 person.
		FunctionBaomingActivity form = started(detail, FunctionBaomingActivity.class);
		assertEquals("1人", text(form, R.id.num));
		// A missing name and then a missing phone are refused in that order, each with its own
		// toast.
		form.findViewById(R.id.btn_operator).performClick();
		assertEquals("姓名不能为空", toast());
		assertNotNull(form.findViewById(R.id.name).getAnimation());
		((EditText) form.findViewById(R.id.name)).setText("张伟");
		form.findViewById(R.id.btn_operator).performClick();
		assertEquals("手机不能为空", toast());
		((EditText) form.findViewById(R.id.tel)).setText("13800000001");
		form.findViewById(R.id.num).performClick();
		AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
		// The people dialog offers 8 choices, and item n - 1 selects n people, as the next check
		// shows.
		assertEquals(8, picker.getListView().getAdapter().getCount());
		shadowOf(picker).clickOnItem(n - 1);
		assertEquals(n + "人", text(form, R.id.num));
		form.findViewById(R.id.btn_operator).performClick();
	}

	@Test
	public void statusGivesLabelAndButton() throws Exception {
		// Rows are statuses 0 to 3. The columns are the label, the button when not signed up, and
		// the button when signed up.
		String[][] expect = { { "报名中", "我要报名", "取消报名" }, { "未开始", "报名已结束", "报名已结束" },
				{ "进行中", "报名已结束", "报名已结束" }, { "已结束", "活动已结束", "活动已结束" } };
		int[] colors = { R.color.green, R.color.red, R.color.blue, R.color.gray };
		for (int status = 0; status < 4; status++) {
			for (int signed = 0; signed < 2; signed++) {
				Function func = new Function();
				func.setActionID("1");
				func.setStatus(status + "");
				// A MaxNumPeople of "0" shows as 无限制 in the tips.
				func.setMaxNumPeople("0");
				func.setReportedNum("4");
				// "0" gives the not-signed-up button and "7" the signed-up one, as expect's
				// columns show.
				func.setAction2UserID(signed == 0 ? "0" : "7");
				// Built directly with the func extra, so the label and button need no server
				// reply.
				FunctionDetailActivity detail = Robolectric.buildActivity(FunctionDetailActivity.class,
						new Intent(app(), FunctionDetailActivity.class).putExtra("func", func)).setup().get();
				assertEquals(expect[status][0], text(detail, R.id.tv_type));
				// The label's background must be a ColorDrawable in the status color.
				assertEquals(detail.getResources().getColor(colors[status]), ((ColorDrawable) detail.findViewById(R.id.tv_type).getBackground()).getColor());
				assertEquals(expect[status][1 + signed], text(detail, R.id.btn_operator));
				assertEquals("限制人数：无限制人   已报名：4人", text(detail, R.id.function_tips));
			}
		}
	}

	@Test
	public void newActivityNeedsItsFieldsAndShowsInTheList() throws Exception {
		FunctionListActivity activities = list();
		final ListView rows = (ListView) activities.findViewById(R.id.lv_list);
		waitUntil("list", () -> rowCount(rows) == 1);
		activities.findViewById(R.id.btn_add).performClick();
		FunctionAddActivity add = started(activities, FunctionAddActivity.class);
		add.findViewById(R.id.commitButton).performClick();
		// Submitting with nothing filled in animates the topic field first.
		assertNotNull(add.findViewById(R.id.et_topic).getAnimation());

		((EditText) add.findViewById(R.id.et_topic)).setText("跳蚤市场");
		((EditText) add.findViewById(R.id.et_location)).setText("南门");
		((EditText) add.findViewById(R.id.et_contact_phone)).setText("13800000009");
		// pickDate takes a 1-based month, and the field shows it zero-padded in yyyy-MM-dd HH:mm
		// form.
		pickDate(add, R.id.ll_begin_time, 2099, 5, 1, 9);
		pickDate(add, R.id.tv_end_time, 2099, 5, 1, 17);
		pickDate(add, R.id.ll_deadline, 2099, 4, 28, 18);
		assertEquals("2099-05-01 09:00", text(add, R.id.tv_begin_time));
		add.findViewById(R.id.ll_people_num).performClick();
		// Item 0 of the people dialog sets the count to 0, which is also what gets stored.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		assertEquals("0", text(add, R.id.et_people_num));
		// A 16 x 9 picture, so the stored row records a cover width of 16.
		pickPhoto(add, R.id.iv_image_add, 16, 9);
		add.findViewById(R.id.commitButton).performClick();
		// The new action is listed along with the one already there, making two rows.
		waitUntil("listed", () -> rowCount(rows) == 2);
		JSONObject stored = rows("actions", "ActionName", "跳蚤市场").getJSONObject(0);
		// The deadline picked through the dialogs is stored in the same text form the field shows.
		assertEquals("2099-04-28 18:00", stored.getString("RegistrationEndTime"));
		assertEquals("16", stored.getString("CoverImg_width"));
		assertEquals("0", stored.getString("MaxNumPeople"));
	}

	/** DateDialog: a date, then a time. */
	private static void pickDate(FunctionAddActivity add, int id, int y, int m, int d, int h) {
		add.findViewById(id).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are 0-based, hence m - 1; DateDialog adds the 1 back when it formats
		// the text.
		date.updateDate(y, m - 1, d);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the date callback run and open the time dialog before it is fetched as the latest
		// dialog.
		frame();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(h, 0);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the time callback write the field before the next pick or assertion.
		frame();
	}
}
