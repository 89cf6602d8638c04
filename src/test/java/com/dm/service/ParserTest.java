/*
 * Runs the static reply parsers of AnnoService and LoginService on hand-written JSON under
 * Robolectric. The tests pin down how they treat the ret field, missing keys, bad items and
 * parallel arrays, and which toasts and stored preferences they produce.
 */
package com.dm.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.util.SharedPreferenceUtils;
import com.dm.model.Goods;
import com.dm.model.Order;
import com.dm.model.Shop;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rules of the server-reply parsers that every screen rests on. */
@RunWith(RobolectricTestRunner.class)
public class ParserTest {
	/**
	 * The Robolectric application context, which isSuccess needs for its toasts and
	 * parseLoginString for its SharedPreferences.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void listParsersTakeRetAsNumberOrStringAndKeepItemsBeforeABadOne() {
		// One announcement item reused across the calls, so only the envelope changes between
		// checks.
		String item = "{\"NoticeID\":\"9\",\"Title\":\"停水\"}";
		assertEquals("停水", AnnoService.parseAnnoString("{\"ret\":0,\"info\":[" + item + "]}").get(0).getTitle());
		assertEquals(1, AnnoService.parseAnnoString("{\"ret\":\"0\",\"info\":[" + item + "]}").size());
		// A reply with no ret, one with ret "1", or a null reply all give an empty list, never
		// null.
		assertEquals(0, AnnoService.parseAnnoString("{\"info\":[" + item + "]}").size());
		assertEquals(0, AnnoService.parseAnnoString("{\"ret\":\"1\",\"info\":[" + item + "]}").size());
		assertEquals(0, AnnoService.parseAnnoString(null).size());
		// a missing key reads as "", a bad item stops the list after the good ones
		assertEquals("", AnnoService.parseAnnoString("{\"ret\":0,\"info\":[" + item + "]}").get(0).getContent());
		// The number 7 in the middle of info ends parsing there, so only the first post is kept
		// and the third is lost.
		assertEquals(1, AnnoService.parsePostString("{\"ret\":0,\"info\":[{\"PostID\":\"1\"},7,{\"PostID\":\"3\"}]}").size());
		// "true" only as a string or boolean gives the first label
		assertEquals("是", AnnoService.parseGuestCodeString("{\"ret\":0,\"info\":[{\"Is_Driving\":true,\"Sex\":\"false\"}]}").get(0).getIs_Driving());
		// With Sex missing, the value is not "true", so it takes the second label.
		assertEquals("女", AnnoService.parseGuestCodeString("{\"ret\":0,\"info\":[{\"Is_Driving\":true}]}").get(0).getSex());
	}

	@Test
	public void ordersNeedFourParallelArrays() {
		String orders = "\"orderList\":[{\"OrderID\":\"A\",\"OrderStatus\":\"1\"},{\"OrderID\":\"B\"}],"
				+ "\"isWaitConfirmList\":[true,\"0\"],\"detailList\":[[{\"ItemName\":\"面\"}],[]]";
		List<Order> list = AnnoService.parseOrderString("{\"ret\":0," + orders + ",\"ProgressList\":[[{\"OperateMan\":\"王\"}],[]]}");
		assertEquals(2, list.size());
		assertEquals("1", list.get(0).getOrderStatues());
		// The boolean true in isWaitConfirmList comes back as the string "true".
		assertEquals("true", list.get(0).getIsWaitConfirm());
		assertEquals(1, list.get(0).getDetailList().size());
		assertEquals(0, list.get(1).getDetailList().size());
		assertEquals(1, list.get(0).getProgressList().size());
		// a short progress array drops the orders from that index on; a missing one drops all
		assertEquals(1, AnnoService.parseOrderString("{\"ret\":0," + orders + ",\"ProgressList\":[[]]}").size());
		assertEquals(0, AnnoService.parseOrderString("{\"ret\":0," + orders + "}").size());
	}

	@Test
	public void goodsAddressesAndSortsComeUnderList() {
		Shop shop = new Shop();
		// Is_available is true for a boolean or the string "true" and false when missing. Each
		// Goods keeps the Shop passed in.
		String goods = "[{\"ItemGuid\":\"g1\",\"Is_available\":true},{\"ItemGuid\":\"g2\",\"Is_available\":\"true\"},{\"ItemGuid\":\"g3\"}]";
		List<Goods> list = AnnoService.parseGoodsString("{\"ret\":0,\"list\":" + goods + "}", shop);
		assertTrue(list.get(0).isIs_available());
		assertTrue(list.get(1).isIs_available());
		assertFalse(list.get(2).isIs_available());
		assertSame(shop, list.get(2).getShop());
		// Goods are read only under "list", so the same array under "info" yields nothing.
		assertEquals(0, AnnoService.parseGoodsString("{\"ret\":0,\"info\":" + goods + "}", shop).size());
		assertEquals(1, AnnoService.parseAddressString("{\"ret\":0,\"list\":[{\"ID\":\"1\"}]}").size());
		// A sort entry without ItemSortName becomes an empty string rather than being skipped.
		assertEquals("", AnnoService.parseSortString("{\"ret\":0,\"list\":[{\"ItemSortName\":\"面\"},{}]}").get(1));
	}

	@Test
	public void isSuccessToastsByRet() {
		// A ret of 0 counts as success whether it is a string or a number. The success text is
		// toasted only when it is not null.
		assertTrue(AnnoService.isSuccess(ctx, "{\"ret\":\"0\"}", "删除成功"));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		assertTrue(AnnoService.isSuccess(ctx, "{\"ret\":0}", null));
		assertEquals(0, ShadowToast.shownToastCount());
		// On failure the server's err text is toasted instead of the success text.
		assertFalse(AnnoService.isSuccess(ctx, "{\"ret\":\"1\",\"err\":\"不存在\"}", "删除成功"));
		assertEquals("不存在", ShadowToast.getTextOfLatestToast());
		assertFalse(AnnoService.isSuccess(ctx, "{\"err\":\"x\"}", "删除成功"));
		// A reply that is not JSON fails with the fixed parse-error toast.
		assertFalse(AnnoService.isSuccess(ctx, "<html>", "删除成功"));
		assertEquals("数据解析错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loginStoresTheUserUnderTheKeysRequestsRead() {
		// A successful login returns "0" and stores name, phone and user id in the userInfo
		// preferences, under the keys that later requests read.
		assertEquals("0", LoginService.parseLoginString(ctx,
				"{\"ret\":\"0\",\"info\":{\"CstName\":\"张伟\",\"CstHandTel\":\"138\",\"UserGuid\":\"u-7\"}}"));
		assertEquals("张伟", SharedPreferenceUtils.getPrefString(ctx, "userInfo", "name"));
		assertEquals("138", SharedPreferenceUtils.getPrefString(ctx, "userInfo", "tel"));
		assertEquals("u-7", SharedPreferenceUtils.getPrefString(ctx, "userInfo", "userID", "1"));
		// A refused login and unparsable text both return "1". Both leave the user id stored by
		// the earlier login in place.
		assertEquals("1", LoginService.parseLoginString(ctx, "{\"ret\":\"1\",\"err\":\"密码错误\"}"));
		assertEquals("1", LoginService.parseLoginString(ctx, "not json"));
		assertEquals("u-7", SharedPreferenceUtils.getPrefString(ctx, "userInfo", "userID", "1"));
	}
}
