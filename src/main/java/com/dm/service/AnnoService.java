/*
 * Turns JSON response text from a server into lists of model objects, and checks a response's
 * "ret" code while reporting the outcome in a toast. Each parser follows the same path: it parses
 * the text into a JSONObject and continues only when "ret" reads "0". It then walks one array
 * ("info", "list" or "orderList"), copies named keys into a fresh object per element and returns
 * the list. Any exception inside a parser is printed and swallowed, so callers get an empty list,
 * or the items built before the failure, instead of an error. All methods are static and share no
 * state, so they can be called in any order.
 */
package com.dm.service;

import android.content.Context;

import com.android.util.LogUtil;
import com.android.util.StringUtil;
import com.android.util.UIUtil;
import com.dm.model.Address;
import com.dm.model.Anno;
import com.dm.model.Area;
import com.dm.model.Comment;
import com.dm.model.Function;
import com.dm.model.Goods;
import com.dm.model.GuestCode;
import com.dm.model.Order;
import com.dm.model.OrderDetail;
import com.dm.model.OrderProgress;
import com.dm.model.Post;
import com.dm.model.Repair;
import com.dm.model.RepairProgress;
import com.dm.model.Shop;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static helpers and declares no fields, so one call never affects another.
 */
public class AnnoService {

	/**
	 * Builds one Anno per element of "info"; optString returns "" for a missing key, so absent
	 * fields become empty strings, not null.
	 */
	public static ArrayList<Anno> parseAnnoString(String jsonData) {
		ArrayList<Anno> list = new ArrayList<Anno>();
		try {
			JSONObject jsonObject = new JSONObject(jsonData);
			// get throws when "ret" is missing, which lands in the catch and yields an empty list;
			// a present but non-"0" ret also yields an empty list, silently. Comparing toString
			// means both numeric 0 and string "0" pass.
			if (jsonObject.get("ret").toString().equals("0")) {
				JSONArray array = jsonObject.getJSONArray("info");
				for (int i = 0; i < array.length(); i++) {
					Anno anno = new Anno();
					JSONObject object = array.getJSONObject(i);
					anno.setNoticeID(object.optString("NoticeID"));
					anno.setTitle(object.optString("Title"));
					anno.setLevel(object.optString("Level"));
					anno.setCreateTime(object.optString("CreateTime"));
					anno.setContent(object.optString("Content"));
					anno.setCommentNum(object.optString("CommentNum"));

					list.add(anno);
				}
			}
		} catch (Exception e) {
			// A malformed element mid-array stops the loop here; the elements already added stay
			// in the returned list.
			e.printStackTrace();
		}

		return list;

	}

	/**
	 * Builds GuestCode entries from "info" and turns two boolean flags into display text instead
	 * of storing them raw.
	 */
	public static ArrayList<GuestCode> parseGuestCodeString(String jsonData) {
		ArrayList<GuestCode> list = new ArrayList<GuestCode>();
		try {
			JSONObject jsonObject = new JSONObject(jsonData);
			if (jsonObject.get("ret").toString().equals("0")) {
				JSONArray array = jsonObject.getJSONArray("info");
				for (int i = 0; i < array.length(); i++) {
					GuestCode guestCode = new GuestCode();
					JSONObject object = array.getJSONObject(i);
					guestCode.setAvailableNum(object.optString("AvailableNum"));
					guestCode.setAvailableTime(object
							.optString("AvailableTime"));
					// optString renders a JSON boolean true as "true", so only that value (or the
					// exact string "true") gives "是"; false, a missing key, or "1" all give "否".
					if (object.optString("Is_Driving").equals("true")) {
						guestCode.setIs_Driving("是");
					} else {
						guestCode.setIs_Driving("否");
					}
					// Same rule as the flag above: only "true" yields "男", so a missing Sex key
					// also becomes "女" and cannot be told apart from false.
					if (object.optString("Sex").equals("true")) {
						guestCode.setSex("男");
					} else {
						guestCode.setSex("女");
					}
					// Logs the derived text, not the raw JSON value.
					LogUtil.i(guestCode.getSex());

					guestCode.setIs_Valid(object.optString("Is_Valid"));
					guestCode.setVisitAddr(object.optString("VisitAddr"));
					guestCode.setVisitorName(object.optString("VisitorName"));
					guestCode.setVisitorPassID(object.optString("VisitorPassID"));
					guestCode.setVisitorPassNo(object.optString("VisitorPassNo"));
					guestCode.setVisitType(object.optString("VisitType"));

					list.add(guestCode);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;

	}

	/**
	 * Checks the "ret" code of a response; shows the success message if given,
	 * otherwise the server's error text.
	 */
	public static boolean isSuccess(Context ctx, String s, String successmsg) {
		// Stays false unless the success branch below is reached.
		boolean result = false;
		try {
			JSONObject jsonObject = new JSONObject(s);
			// Unlike the parsers, this reads "ret" with optString, so a missing "ret" gives "" and
			// counts as failure instead of throwing.
			if (jsonObject.optString("ret").equals("0")) {
				// A null or empty success message suppresses the toast but still returns true.
				if (StringUtil.isNotNullOrEmpty(successmsg)) {
					UIUtil.showToast(ctx, successmsg);
				}
				result = true;

			} else {
				// Shows the server's "err" text; if that key is missing, optString makes the toast
				// show an empty string.
				UIUtil.showToast(ctx, jsonObject.optString("err"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Only JSONException is caught here; malformed text shows this fixed message and the
			// method returns false.
			UIUtil.showToast(ctx, "数据解析错误");
		}
		return result;
	}

	/**
	 * Reads exactly the same keys as parseAnnoString, so both produce identical lists for the same
	 * input.
	 */
	public static ArrayList<Anno> parseAnnoCommentString(String jsonData) {
		ArrayList<Anno> list = new ArrayList<Anno>();
		try {
			JSONObject jsonObject = new JSONObject(jsonData);
			if (jsonObject.get("ret").toString().equals("0")) {
				JSONArray array = jsonObject.getJSONArray("info");
				for (int i = 0; i < array.length(); i++) {
					Anno anno = new Anno();
					JSONObject object = array.getJSONObject(i);
					anno.setNoticeID(object.optString("NoticeID"));
					anno.setTitle(object.optString("Title"));
					anno.setLevel(object.optString("Level"));
					anno.setCreateTime(object.optString("CreateTime"));
					anno.setContent(object.optString("Content"));
					anno.setCommentNum(object.optString("CommentNum"));

					list.add(anno);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;

	}

	/**
	 * Copies a flat set of keys per "info" element into a Function, including its poster's user
	 * fields, with every value kept as a string.
	 */
	public static ArrayList<Function> parseFunctionString(String jsonData) {
		ArrayList<Function> list = new ArrayList<Function>();
		try {
			JSONObject jsonObject = new JSONObject(jsonData);
			if (jsonObject.get("ret").toString().equals("0")) {
				JSONArray array = jsonObject.getJSONArray("info");
				for (int i = 0; i < array.length(); i++) {
					Function function = new Function();
					JSONObject object = array.getJSONObject(i);

					function.setActionID(object.optString("ActionID"));
					function.setStatus(object.optString("Status"));
					function.setActionName(object.optString("ActionName"));
					function.setActionBeginTime(object
							.optString("ActionBeginTime"));
					function.setActionEndTime(object.optString("ActionEndTime"));
					function.setReportedNum(object.optString("ReportedNum"));
					function.setActionAddr(object.optString("ActionAddr"));
					// Image URLs and sizes stay as strings; any splitting of DetailImgs or numeric
					// conversion is left to callers.
					function.setCoverImg(object.optString("CoverImg"));
					function.setCoverImg_width(object
							.optString("CoverImg_width"));
					function.setCoverImg_height(object
							.optString("CoverImg_height"));

					function.setUserID(object.optString("UserID"));
					function.setUserAccount(object.optString("UserAccount"));
					function.setHeadImg(object.optString("HeadImg"));
					function.setUserName(object.optString("UserName"));
					function.setTel(object.optString("Tel"));

					function.setDetailImgs(object.optString("DetailImgs"));
					function.setActionContent(object.optString("ActionContent"));
					function.setRegistrationEndTime(object
							.optString("RegistrationEndTime"));
					function.setMaxNumPeople(object.optString("MaxNumPeople"));
					function.setAction2UserID(object.optString("Action2UserID"));
					list.add(function);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;

	}

	/**
	 * Builds Post entries from "info"; PostImgs is stored as one string and PostTypeID is not read
	 * here.
	 */
	public static ArrayList<Post> parsePostString(String jsonData) {
		ArrayList<Post> list = new ArrayList<Post>();
		try {
			JSONObject jsonObject = new JSONObject(jsonData);
			if (jsonObject.get("ret").toString().equals("0")) {
				JSONArray array = jsonObject.getJSONArray("info");
				for (int i = 0; i < array.length(); i++) {
					Post post = new Post();
					JSONObject object = array.getJSONObject(i);
					post.setPostID(object.optString("PostID"));
					post.setPostImgs(object.optString("PostImgs"));
					post.setFirstImg_width(object.optString("FirstImg_width"));
					post.setFirstImg_height(object.optString("FirstImg_height"));

					post.setPostTypeName(object.optString("PostTypeName"));
					post.setTitle(object.optString("Title"));
					post.setCreateTime(object.optString("CreateTime"));
					post.setCommentNum(object.optString("CommentNum"));
					post.setContent(object.optString("Content"));
					post.setUserID(object.optString("UserID"));
					post.setUserAccount(object.optString("UserAccount"));
					post.setHeadImg(object.optString("HeadImg"));
					post.setUserName(object.optString("UserName"));
					post.setGoodNum(object.optString("GoodNum"));
					list.add(post);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;

	}

	public static ArrayList<Repair> parseRepairString(String jsonData) {
		ArrayList<Repair> list = new ArrayList<Repair>();
		try {
			JSONObject jsonObject = new JSONObject(jsonData);
			if (jsonObject.get("ret").toString().equals("0")) {
				JSONArray array = jsonObject.getJSONArray("info");
				for (int i = 0; i < array.length(); i++) {
					Repair repair = new Repair();
					JSONObject object = array.getJSONObject(i);
					repair.setRepairID(object.optString("RepairID"));
					repair.setRepairNo(object.optString("RepairNo"));
					repair.setStatus(object.optString("Status"));
					repair.setImgs(object.optString("Imgs"));
					repair.setImgs_width(object.optString("Imgs_width"));
					repair.setImgs_height(object.optString("Imgs_height"));
					repair.setTitle(object.optString("Title"));
					repair.setContent(object.optString("Content"));
					repair.setHopeRepairBeginTime(object
							.optString("HopeRepairBeginTime"));
					repair.setHopeRepairEndTime(object
							.optString("HopeRepairEndTime"));
					list.add(repair);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;

	}

	/**
	 * Reuses Post to carry only a type name and ID; every other Post field keeps whatever value
	 * the Post constructor leaves.
	 */
	public static ArrayList<Post> parsePostTypeString(String jsonData) {
		ArrayList<Post> list = new ArrayList<Post>();
		try {
			JSONObject jsonObject = new JSONObject(jsonData);
			if (jsonObject.get("ret").toString().equals("0")) {
				JSONArray array = jsonObject.getJSONArray("info");
				for (int i = 0; i < array.length(); i++) {
					Post post = new Post();
					JSONObject object = array.getJSONObject(i);
					post.setPostTypeName(object.optString("PostTypeName"));
					post.setPostTypeID(object.optString("PostTypeID"));
					list.add(post);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;

	}

	/**
	 * Builds RepairProgress entries from "info", one per progress step, in the order the server
	 * sends them.
	 */
	public static ArrayList<RepairProgress> parseRepairProgressString(
			String jsonData) {
		ArrayList<RepairProgress> list = new ArrayList<RepairProgress>();
		try {
			JSONObject jsonObject = new JSONObject(jsonData);
			if (jsonObject.get("ret").toString().equals("0")) {
				JSONArray array = jsonObject.getJSONArray("info");
				for (int i = 0; i < array.length(); i++) {
					RepairProgress rp = new RepairProgress();
					JSONObject object = array.getJSONObject(i);
					rp.setID(object.optString("ID"));
					rp.setStatus(object.optString("Status"));
					rp.setDealMan(object.optString("DealMan"));
					rp.setDealManTel(object.optString("DealManTel"));
					rp.setContent(object.optString("Content"));
					rp.setCreateTime(object.optString("CreateTime"));

					list.add(rp);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;

	}

	/**
	 * Maps the "ID" key to setId; the Pre* keys are copied as-is alongside the commenter's own
	 * fields.
	 */
	public static ArrayList<Comment> parseCommentString(String jsonData) {
		ArrayList<Comment> list = new ArrayList<Comment>();
		try {
			JSONObject jsonObject = new JSONObject(jsonData);
			if (jsonObject.get("ret").toString().equals("0")) {
				JSONArray array = jsonObject.getJSONArray("info");
				for (int i = 0; i < array.length(); i++) {
					Comment comment = new Comment();
					JSONObject object = array.getJSONObject(i);
					comment.setId(object.optString("ID"));
					comment.setUserID(object.optString("UserID"));
					comment.setUserAccount(object.optString("UserAccount"));
					comment.setUserName(object.optString("UserName"));
					comment.setHeadImg(object.optString("HeadImg"));
					comment.setPreUserID(object.optString("PreUserID"));
					comment.setPreUserAccount(object.optString("PreUserAccount"));
					comment.setPreUserName(object.optString("PreUserName"));
					comment.setCreateTime(object.optString("CreateTime"));
					comment.setContent(object.optString("Content"));
					list.add(comment);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;

	}

	/**
	 * Builds Area entries from "info" with just an ID and a name each.
	 */
	public static ArrayList<Area> parseAreaString(String jsonData) {
		ArrayList<Area> list = new ArrayList<Area>();
		try {
			JSONObject jsonObject = new JSONObject(jsonData);
			if (jsonObject.get("ret").toString().equals("0")) {
				JSONArray array = jsonObject.getJSONArray("info");
				for (int i = 0; i < array.length(); i++) {
					Area area = new Area();
					JSONObject object = array.getJSONObject(i);
					area.setAreaID(object.optString("AreaID"));
					area.setAreaName(object.optString("AreaName"));
					list.add(area);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;

	}

	/**
	 * Builds Order entries whose detail and progress lists come from separate top-level arrays
	 * matched to each order by position.
	 */
	public static ArrayList<Order> parseOrderString(String jsonData) {
		ArrayList<Order> list = new ArrayList<Order>();
		try {
			JSONObject jsonObject = new JSONObject(jsonData);
			if (jsonObject.get("ret").toString().equals("0")) {
				// The confirm flags, details and progress arrays are indexed in
				// parallel with the order list.
				JSONArray array = jsonObject.getJSONArray("orderList");
				// All four arrays are fetched before the loop, so if any one is missing the call
				// returns an empty list even when orderList holds orders.
				JSONArray isWaitConfirmList = jsonObject
						.getJSONArray("isWaitConfirmList");
				JSONArray detailList = jsonObject.getJSONArray("detailList");
				JSONArray progressList = jsonObject
						.getJSONArray("ProgressList");

				for (int i = 0; i < array.length(); i++) {
					Order order = new Order();
					JSONObject object = array.getJSONObject(i);
					order.setShopName(object.optString("ShopName"));
					order.setOrderID(object.optString("OrderID"));
					// The "OrderStatus" key is read into setOrderStatues.
					order.setOrderStatues(object.optString("OrderStatus"));
					order.setOrderTime(object.optString("OrderTime"));
					order.setDeliverCstName(object.optString("DeliverCstName"));
					order.setDeliverCstHandTel(object
							.optString("DeliverCstHandTel"));
					order.setDeliverProvince(object
							.optString("DeliverProvince"));
					order.setDeliverCity(object.optString("DeliverCity"));
					order.setDeliverAddress(object.optString("DeliverAddress"));
					order.setTotalPrice(object.optString("TotalPrice"));
					order.setOrderMemo(object.optString("OrderMemo"));

					// get(i) throws when isWaitConfirmList is shorter than orderList; the catch
					// then keeps orders already built and drops the rest. toString turns a boolean
					// true into "true".
					order.setIsWaitConfirm(isWaitConfirmList.get(i).toString());

					// Element i of detailList is itself an array of detail objects. For example,
					// detailList [[a,b],[c]] gives order 0 two details and order 1 one.
					JSONArray dArray = detailList.getJSONArray(i);
					ArrayList<OrderDetail> orderDetails = new ArrayList<OrderDetail>();

					// An empty inner array gives the order an empty, non-null detail list.
					for (int j = 0; j < dArray.length(); j++) {
						JSONObject detailObj = dArray.getJSONObject(j);
						OrderDetail orderDetail = new OrderDetail();
						orderDetail.setItemName(detailObj
								.optString("ItemName"));
						orderDetail.setItemNumber(detailObj
								.optString("ItemNumber"));
						orderDetail.setPrice(detailObj.optString("Price"));
						orderDetail.setUnit(detailObj.optString("Unit"));
						orderDetails.add(orderDetail);
					}
					order.setDetailList(orderDetails);

					ArrayList<OrderProgress> progressedList = new ArrayList<OrderProgress>();
					// ProgressList has the same nested shape as detailList; note its key starts
					// with a capital letter, unlike the others.
					JSONArray pArray = progressList.getJSONArray(i);
					for (int j = 0; j < pArray.length(); j++) {
						JSONObject pObj = pArray.getJSONObject(j);
						OrderProgress progress = new OrderProgress();
						progress.setOperateMan(pObj.optString("OperateMan"));
						progress.setOperateTime(pObj.optString("OperateTime"));
						progress.setOperateType(pObj.optString("OperateType"));
						progressedList.add(progress);
					}

					order.setProgressList(progressedList);

					list.add(order);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;

	}

	/**
	 * Reads "list" rather than "info" and attaches the given shop to every item, so all returned
	 * goods share that one Shop reference.
	 */
	public static ArrayList<Goods> parseGoodsString(String jsonData, Shop shop) {
		ArrayList<Goods> list = new ArrayList<Goods>();
		try {
			JSONObject jsonObject = new JSONObject(jsonData);
			if (jsonObject.get("ret").toString().equals("0")) {
				JSONArray array = jsonObject.getJSONArray("list");
				// Logs the item count before parsing begins.
				LogUtil.i(array.length() + "");
				for (int i = 0; i < array.length(); i++) {
					Goods goods = new Goods();
					JSONObject object = array.getJSONObject(i);
					goods.setShopGuid(object.optString("ShopGuid"));
					goods.setItemGuid(object.optString("ItemGuid"));
					goods.setItemSortID(object.optString("ItemSortID"));
					goods.setItemName(object.optString("ItemName"));
					goods.setUnit(object.optString("Unit"));
					goods.setPrice(object.optString("Price"));
					goods.setItemDetail(object.optString("ItemDetail"));
					goods.setIs_recommended(object.optString("Is_recommended"));
					goods.setItemSortName(object.optString("ItemSortName"));
					goods.setImg(object.optString("Img"));
					goods.setDetailImgs(object.optString("DetailImgs"));

					// optBoolean gives true only for boolean true or the string "true" in any
					// letter case; a missing key or any other value gives false.
					goods.setIs_available(object.optBoolean("Is_available"));

					goods.setShop(shop);

					list.add(goods);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;

	}

	/**
	 * Builds Address entries from "list"; IsDefault is kept as a string, so callers must compare
	 * it as text.
	 */
	public static ArrayList<Address> parseAddressString(String jsonData) {
		ArrayList<Address> list = new ArrayList<Address>();
		try {
			JSONObject jsonObject = new JSONObject(jsonData);
			if (jsonObject.get("ret").toString().equals("0")) {
				JSONArray array = jsonObject.getJSONArray("list");
				for (int i = 0; i < array.length(); i++) {
					Address address = new Address();
					JSONObject object = array.getJSONObject(i);
					address.setDeliverAddress(object.optString("DeliverAddress"));
					address.setDeliverCity(object.optString("DeliverCity"));
					address.setDeliverCstHandTel(object.optString("DeliverCstHandTel"));
					address.setDeliverCstName(object.optString("DeliverCstName"));
					address.setDeliverProvince(object.optString("DeliverProvince"));
					address.setId(object.optString("ID"));
					address.setIsDefault(object.optString("IsDefault"));
					address.setOrderMemo(object.optString("OrderMemo"));
					address.setUserGuid(object.optString("UserGuid"));

					list.add(address);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;

	}

	/**
	 * Returns only the sort names, one per element of "list" and in array order, with duplicates
	 * kept. For example, items sorted A, A, B yield [A, A, B].
	 */
	public static ArrayList<String> parseSortString(String jsonData) {
		ArrayList<String> list = new ArrayList<String>();
		try {
			JSONObject jsonObject = new JSONObject(jsonData);
			if (jsonObject.get("ret").toString().equals("0")) {
				JSONArray array = jsonObject.getJSONArray("list");
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					// A missing ItemSortName adds an empty string to the list instead of skipping
					// the element.
					list.add(object.optString("ItemSortName"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;

	}
}
