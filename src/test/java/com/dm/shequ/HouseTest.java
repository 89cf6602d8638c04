/*
 * Robolectric tests for the 我的房子 tiles on MainFrame's first page. Each test opens the home through
 * HomeTest.home, taps a tile and follows the screen it starts, checking the views against rows
 * stored in the server tables. Dialogs are answered through ShadowDialog's latest dialog, popups
 * through the application's latest popup window, and sharing through WXAPIFactory's last request,
 * so each lookup must come right after the tap that shows it. Two tests build an adapter or
 * activities directly, to check single rows and passes without going through a tile.
 */
package com.dm.shequ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.util.SharedPreferenceUtils;
import com.dm.model.GuestCode;
import com.dm.model.Repair;
import com.dm.shequ.adapter.RepairListAdapter;
import com.evlenor.activity.frame.Constant;
import com.evlenor.activity.frame.MainFrame;
import com.talvevan.WheelView;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** [house] the tiles of 我的房子. */
public class HouseTest extends AppTest {

	/**
	 * Throws ClassCastException if the id is not a TextView, and NullPointerException if the
	 * activity has no such view.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps a tile of the first page and builds the screen it starts (after the home page behind has loaded). */
	private static <T extends Activity> T tile(MainFrame main, int tile, Class<T> cls) {
		main.findViewById(tile).performClick();
		return started(main, cls);
	}

	/** Answers the dialog shown last with its 确定 button. */
	private static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		frame();
	}

	@Test
	public void billsTabsReadmeAndPlainScreens() throws Exception {
		MainFrame main = HomeTest.home(2);
		WuyeBillActivity bills = tile(main, R.id.wuyezhangdanlayout, WuyeBillActivity.class);
		// Tapping a tab turns it white and the other tab blue. The non-delivered tab hides the
		// bill list, and the all-bills tab shows it again.
		bills.findViewById(R.id.tv_nondeliverybill).performClick();
		assertEquals(bills.getResources().getColor(R.color.white), ((TextView) bills.findViewById(R.id.tv_nondeliverybill)).getCurrentTextColor());
		assertEquals(bills.getResources().getColor(R.color.blue), ((TextView) bills.findViewById(R.id.tv_allbill)).getCurrentTextColor());
		assertEquals(View.GONE, bills.findViewById(R.id.listView).getVisibility());
		bills.findViewById(R.id.tv_allbill).performClick();
		assertEquals(View.VISIBLE, bills.findViewById(R.id.listView).getVisibility());
		bills.findViewById(R.id.readme).performClick();
		WuyeReadMeActivity readme = started(bills, WuyeReadMeActivity.class);
		// The readme text is searched for anywhere in the decor view, not under a fixed id.
		assertNotNull(StartTest.findByText(readme.getWindow().getDecorView(), readme.getString(R.string.wuye_readme)));
		readme.findViewById(R.id.backbutton).performClick();
		assertTrue(readme.isFinishing());

		LouKuanActivity loukuan = tile(main, R.id.loukuanzhangdanlayout, LouKuanActivity.class);
		assertNotNull(StartTest.findByText(loukuan.getWindow().getDecorView(), "楼款账单"));

		// 投诉物业 and 表扬物业 start a post of their type
		assertEquals("投诉", text(tile(main, R.id.tousuwuyelayout, PostAddActivity.class), R.id.type));
		PostAddActivity praise = tile(main, R.id.biaoyanglayout, PostAddActivity.class);
		assertEquals("表扬物业", text(praise, R.id.all));
		((EditText) praise.findViewById(R.id.title)).setText("保安尽责");
		((EditText) praise.findViewById(R.id.content)).setText("夜里巡逻很认真");
		praise.findViewById(R.id.commit).performClick();
		waitUntil("praise stored", () -> rows("posts", "Title", "保安尽责").size() == 1);
		// A praise post is stored with PostTypeID 8.
		assertEquals("8", rows("posts", "Title", "保安尽责").getJSONObject(0).getString("PostTypeID"));
	}

	@Test
	public void titleProgressGroupsItsSteps() throws Exception {
		ChanquanActivity steps = tile(HomeTest.home(2), R.id.chanquanchaxunlayout, ChanquanActivity.class);
		ListView list = (ListView) steps.findViewById(R.id.listView);
		// There are twelve steps. Rows 0, 3, 6 and 8 start a group and show its name, while rows
		// inside a group, such as 1, 2 and 11, hide it.
		assertEquals(12, list.getAdapter().getCount());
		boolean[] groupShown = new boolean[12];
		for (int i = 0; i < 12; i++) {
			// Each row is built fresh with a null convertView, so no recycled row can carry over
			// an earlier visibility.
			groupShown[i] = list.getAdapter().getView(i, null, list).findViewById(R.id.progressName).getVisibility() == View.VISIBLE;
		}
		assertTrue(groupShown[0]);
		assertFalse(groupShown[1]);
		assertFalse(groupShown[2]);
		assertTrue(groupShown[3]);
		assertTrue(groupShown[6]);
		assertTrue(groupShown[8]);
		assertFalse(groupShown[11]);
	}

	@Test
	public void repairsListDetailAndNewRepair() throws Exception {
		// Twenty repairs plus the one already stored fill page 1 with 20 rows and leave 1 for page
		// 2, giving 21.
		for (int i = 0; i < 20; i++) {
			JSONObject r = new JSONObject();
			r.put("RepairID", "r" + i);
			r.put("RepairNo", "BX" + i);
			r.put("UserID", "1");
			r.put("Status", "0");
			r.put("Title", "报修" + i);
			r.put("CreateTime", String.format("2025-04-01 10:%02d:00", i));
			server.table("repairs").add(r);
		}
		RepairListActivity repairs = tile(HomeTest.home(2), R.id.baoxiulayout, RepairListActivity.class);
		final ListView list = (ListView) repairs.findViewById(R.id.list);
		waitUntil("repairs", () -> rowCount(list) == 20 && !refreshing(list));
		loadMore(list);
		waitUntil("page 2", () -> rowCount(list) == 21);

		// Row 21, after the header, is the last row: the stored repair whose detail has handler
		// steps.
		tapRow(list, 21);
		final RepairDetailActivity detail = started(repairs, RepairDetailActivity.class);
		assertEquals("单号：BX20250302001", text(detail, R.id.tv_id));
		assertEquals("期待上门时间：2025-03-03 09:00-12:00", text(detail, R.id.tv_wish_time));
		// The handler steps fill in after the screen opens, so the test waits until the third step
		// is visible.
		waitUntil("steps", () -> detail.findViewById(R.id.ll_process_third).getVisibility() == View.VISIBLE);
		assertEquals("王师傅", text(detail, R.id.tv_first_handler));
		assertEquals("13900000001", text(detail, R.id.tv_first_phone));
		assertEquals("上门时间：2025-03-03 09:30:00", text(detail, R.id.tv_go_time));
		assertEquals("完成时间：2025-03-03 10:40:00", text(detail, R.id.tv_process_third));
		assertEquals("已更换水龙头阀芯，不再漏水", text(detail, R.id.tv_finish_desc));

		repairs.findViewById(R.id.baoxiu).performClick();
		RepairAddActivity add = started(repairs, RepairAddActivity.class);
		// Committing with an empty title starts an animation on the title field instead of
		// sending.
		add.findViewById(R.id.commitButton).performClick();
		assertNotNull(add.findViewById(R.id.et_title).getAnimation());
		((EditText) add.findViewById(R.id.et_title)).setText("门锁坏了");
		((EditText) add.findViewById(R.id.et_content)).setText("入户门锁打不开");
		// the visit window: an end not after the start is refused
		add.findViewById(R.id.tv_time).performClick();
		AlertDialog wheels = (AlertDialog) ShadowDialog.getLatestDialog();
		((WheelView) wheels.findViewById(R.id.day)).setCurrentItem(1);
		((WheelView) wheels.findViewById(R.id.hour)).setCurrentItem(10);
		((WheelView) wheels.findViewById(R.id.mins)).setCurrentItem(9);
		confirm();
		assertEquals("起始时间不能迟于结束时间", toast());
		add.findViewById(R.id.tv_time).performClick();
		wheels = (AlertDialog) ShadowDialog.getLatestDialog();
		((WheelView) wheels.findViewById(R.id.day)).setCurrentItem(1);
		((WheelView) wheels.findViewById(R.id.hour)).setCurrentItem(10);
		((WheelView) wheels.findViewById(R.id.mins)).setCurrentItem(12);
		confirm();
		// The first size given to pickPhoto comes back as Imgs_width, 4 here.
		pickPhoto(add, R.id.iv_image_add, 4, 4);
		add.findViewById(R.id.commitButton).performClick();
		// After the commit the list reloads page 1, back to 20 rows, with the new repair in row 1
		// under the header.
		waitUntil("new repair listed", () -> rowCount(list) == 20 && ((Repair) list.getAdapter().getItem(1)).getTitle().equals("门锁坏了"));
		assertTrue(add.isFinishing());
		JSONObject stored = rows("repairs", "Title", "门锁坏了").getJSONObject(0);
		assertTrue(stored.getString("HopeRepairBeginTime").endsWith(" 10:00"));
		assertTrue(stored.getString("HopeRepairEndTime").endsWith(" 12:00"));
		assertEquals("4", stored.getString("Imgs_width"));
		// A new repair is stored with status 0.
		assertEquals("0", stored.getString("Status"));
	}

	@Test
	public void repairRowsShowStatusAndTheEndTimeCut() {
		List<Repair> list = new ArrayList<Repair>();
		// Each entry holds status, begin and end. The cases cover a full date, a bare time, a null
		// end, and empty times with an unknown status.
		String[][] rows = { { "0", "2025-03-03 09:00", "2025-03-03 12:00" }, { "1", "9:00", "12:00" }, { "2", "a", null }, { "9", "", "" } };
		for (String[] r : rows) {
			Repair repair = new Repair();
			repair.setStatus(r[0]);
			repair.setHopeRepairBeginTime(r[1]);
			repair.setHopeRepairEndTime(r[2]);
			list.add(repair);
		}
		RepairListAdapter adapter = new RepairListAdapter(app(), list);
		// The time line joins begin and end with a dash as they are, so a null end prints null and
		// empty times leave a lone dash.
		String[] times = { "期待上门时间：2025-03-03 09:00-12:00", "期待上门时间：9:00-12:00", "期待上门时间：a-null", "期待上门时间：-" };
		// Statuses 0, 1 and 2 pick drawables a, b and c. Any other status leaves the state view
		// without a background, which is compared as 0.
		int[] states = { R.drawable.ic_complain_type_a, R.drawable.ic_complain_type_b, R.drawable.ic_complain_type_c, 0 };
		for (int i = 0; i < 4; i++) {
			View row = adapter.getView(i, null, null);
			assertEquals(times[i], ((TextView) row.findViewById(R.id.time)).getText().toString());
			View state = row.findViewById(R.id.tv_state);
			assertEquals(states[i], state.getBackground() == null ? 0 : shadowOf(state.getBackground()).getCreatedFromResId());
		}
	}

	@Test
	public void visitorPassIsMadeShownSavedSentAndDeleted() throws Exception {
		// Clears the recorded share request, so getLastReq below sees only this test's send.
		WXAPIFactory.reset();
		// User 2 has no stored passes, so the list starts empty and the new pass can be found by
		// UserID 2.
		SharedPreferenceUtils.setPrefString(app(), "userInfo", "userID", "2");
		GuestcodeListActivity passes = tile(HomeTest.home(2), R.id.fangkelayout, GuestcodeListActivity.class);
		final ListView list = (ListView) passes.findViewById(R.id.supportlistView);
		waitUntil("passes", () -> !refreshing(list));
		assertEquals(0, rowCount(list));

		passes.findViewById(R.id.add).performClick();
		GuestcodeAddActivity add = started(passes, GuestcodeAddActivity.class);
		add.findViewById(R.id.btn_generate).performClick();
		// Generating with no name animates the name field and stores nothing.
		assertNotNull(add.findViewById(R.id.et_name).getAnimation());
		((EditText) add.findViewById(R.id.et_name)).setText("王芳");
		add.findViewById(R.id.reasion).performClick();
		PopupWindow reasons = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ListView) reasons.getContentView()).performItemClick(null, 2, 2);
		assertEquals("访友", text(add, R.id.reasion));
		((CheckBox) add.findViewById(R.id.cb_drive)).setChecked(true);
		add.findViewById(R.id.btn_generate).performClick();
		waitUntil("pass listed", () -> rowCount(list) == 1);
		JSONObject stored = rows("visitorPasses", "UserID", "2").getJSONObject(0);
		// Sex is stored as true without the radio buttons being touched, and Is_Driving follows
		// the checked box.
		assertEquals(true, stored.getBoolean("Sex"));
		assertEquals(true, stored.getBoolean("Is_Driving"));
		assertEquals("访友", stored.getString("VisitType"));

		// Generating goes on to the pass screen, which shows the stored pass number and offers
		// sending because the pass is valid.
		final GuestcodeShowActivity show = started(add, GuestcodeShowActivity.class);
		String no = stored.getString("VisitorPassNo");
		assertEquals(no, text(show, R.id.tv_code));
		assertEquals("是", text(show, R.id.tv_in_car));
		assertEquals(View.VISIBLE, show.findViewById(R.id.rl_send).getVisibility());

		show.findViewById(R.id.iv_code).performClick();
		// Tapping the code asks first; after 确定, the image is written under Constant.KUAIXINROOT,
		// named after the pass number.
		confirm();
		assertTrue(new File(Constant.KUAIXINROOT, no + ".jpg").exists());

		show.findViewById(R.id.btn_send).performClick();
		// The SMS choice starts an ACTION_SEND intent whose body begins with the visitor's name.
		// The chat choice sends an image object to the session scene.
		View sheet = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		sheet.findViewById(R.id.tv_sms).performClick();
		Intent sms = shadowOf(show).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sms.getAction());
		assertTrue(sms.getStringExtra("sms_body").startsWith("王芳"));
		sheet.findViewById(R.id.tv_weixin).performClick();
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.getLastReq();
		assertTrue(req.message.mediaObject instanceof WXImageObject);
		assertEquals(SendMessageToWX.Req.SCENE_SESSION, req.scope);

		// the list opens the pass too
		tapRow(list, 1);
		GuestcodeShowActivity listed = started(passes, GuestcodeShowActivity.class);
		assertEquals(no, text(listed, R.id.tv_code));

		// delete, from the pass made just now
		show.findViewById(R.id.ib_delete).performClick();
		assertNotNull(StartTest.findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定删除此通行证？"));
		confirm();
		waitUntil("deleted", () -> rowCount(list) == 0);
		assertTrue(show.isFinishing());
		assertEquals(0, server.table("visitorPasses").size());
	}

	@Test
	public void passScreenShowsValidityAndTheFormSendsFlagsAsText() throws Exception {
		// Only the exact string true counts as valid: True, like false, shows the invalid layout
		// and hides sending.
		for (String valid : new String[] { "true", "false", "True" }) {
			GuestCode code = new GuestCode();
			code.setVisitorName("王芳");
			code.setVisitorPassNo("202504010001");
			code.setAvailableTime("2025-04-02 10:00:00");
			code.setIs_Valid(valid);
			GuestcodeShowActivity show = Robolectric.buildActivity(GuestcodeShowActivity.class,
					new Intent(app(), GuestcodeShowActivity.class).putExtra("code", code)).setup().get();
			// The available time is shown split at its space into a date part and a time part.
			assertEquals("2025-04-02", text(show, R.id.tv_date));
			assertEquals("10:00:00", text(show, R.id.tv_time));
			assertEquals(valid.equals("true"), show.findViewById(R.id.rl_send).getVisibility() == View.VISIBLE);
			assertEquals(!valid.equals("true"), show.findViewById(R.id.invalidlayout).getVisibility() == View.VISIBLE);
		}
		// Built directly, without a tile. The reason is typed instead of picked, and with male
		// unchecked and the drive box untouched, both flags are stored as false.
		GuestcodeAddActivity add = Robolectric.buildActivity(GuestcodeAddActivity.class).setup().get();
		((EditText) add.findViewById(R.id.et_name)).setText("李雷");
		((EditText) add.findViewById(R.id.reasion)).setText("送货");
		((android.widget.RadioButton) add.findViewById(R.id.rb_sex_male)).setChecked(false);
		add.findViewById(R.id.btn_generate).performClick();
		waitUntil("stored", () -> rows("visitorPasses", "VisitorName", "李雷").size() == 1);
		JSONObject stored = rows("visitorPasses", "VisitorName", "李雷").getJSONObject(0);
		assertEquals(false, stored.getBoolean("Sex"));
		assertEquals(false, stored.getBoolean("Is_Driving"));
	}
}
