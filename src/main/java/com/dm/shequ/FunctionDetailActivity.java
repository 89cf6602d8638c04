/*
 * Shows one activity from the "func" Intent extra, its comments, and a button whose label drives
 * sign-up and cancellation. setView fills the views, sets the status badge and button text,
 * registers a receiver for Constant.refreshKPAction and loads up to 100 comments through getData.
 * The shared request object w carries the activity ID into every later call: GetActionComment,
 * AddActionComment and DelAction2User. Tapping "我要报名" opens FunctionBaomingActivity, and its
 * success broadcast turns this button into cancellation and raises the reported count. A
 * successful cancel lowers the count and broadcasts with a "from" extra so receivers can tell the
 * two apart.
 */
package com.dm.shequ;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.util.AppHelper;
import com.android.util.LogUtil;
import com.android.util.OnDialogListener;
import com.android.util.SharedPreferenceUtils;
import com.android.util.StringUtil;
import com.android.util.UIUtil;
import com.android.view.ListViewForScrollView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BGYVolley;
import com.evlenor.activity.frame.BaseActivity;
import com.evlenor.activity.frame.Constant;
import com.evlenor.activity.frame.Url;
import com.dm.model.Comment;
import com.dm.model.Function;
import com.dm.model.Tiaojian;
import com.dm.service.AnnoService;
import com.dm.service.UtilTools;
import com.dm.shequ.adapter.CommentListAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
@ContentView(R.layout.activity_functiondetail)
public class FunctionDetailActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	@ViewInject(R.id.function_img)
	private ImageView function_img;
	@ViewInject(R.id.tv_time)
	private TextView tv_time;
	@ViewInject(R.id.sign_end_time)
	private TextView sign_end_time;
	@ViewInject(R.id.tv_type)
	private TextView tv_type;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_address)
	private TextView tv_address;
	@ViewInject(R.id.function_tips)
	private TextView function_tips;
	@ViewInject(R.id.tv_user)
	private TextView tv_user;
	@ViewInject(R.id.content)
	private TextView content;
	@ViewInject(R.id.tv_comment)
	private Button tv_comment;
	@ViewInject(R.id.lv_list)
	private ListViewForScrollView listView;
	@ViewInject(R.id.editPlinglun)
	private EditText editPlinglun;
	@ViewInject(R.id.btn_operator)
	private Button btn_operator;
	private Context ctx;
	/**
	 * Maximum participant count shown in the tips line; setView replaces "0" with "无限制".
	 */
	private String no;
	/**
	 * Request body shared by getData, comment and cancelbaoming, so fields set by one call, such
	 * as userID or content, remain in later requests.
	 */
	private Tiaojian w;
	private ArrayList<Comment> list;
	private CommentListAdapter adapter;
	@ViewInject(R.id.tips)
	private TextView tips;
	private Function func;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		ViewUtils.inject(this);
		setView();
	}

	private void setView() {
		func = (Function) getIntent().getSerializableExtra("func");
		if (func != null) {
			// Loads the cover from its path relative to Url.ROOT, or the bundled default drawable
			// when the path is empty.
			if (StringUtil.isNotNullOrEmpty(func.getCoverImg())) {
				ImageLoader.getInstance().displayImage(
						Url.ROOT + func.getCoverImg(), function_img,
						UtilTools.getOptions(true, true), null);
			} else {
				ImageLoader.getInstance().displayImage(
						"drawable://" + R.drawable.fdefaulttu, function_img,
						UtilTools.getOptions(true, true), null);
			}
			// Status codes map to badge text and colour: "0" signing up (green), "1" not started
			// (red), "2" in progress (blue), "3" ended (gray); any other value leaves the badge as
			// laid out.
			if(func.getStatus().equals("3")){
				tv_type.setBackgroundColor(ctx.getResources().getColor(
						R.color.gray));
				tv_type.setText("已结束");
			}else
			if(func.getStatus().equals("0")){
				tv_type.setText("报名中");
				tv_type.setBackgroundColor(ctx.getResources().getColor(
						R.color.green));
			}else if(func.getStatus().equals("1")){
				tv_type.setText("未开始");
				tv_type.setBackgroundColor(ctx.getResources().getColor(
						R.color.red));
			}else if(func.getStatus().equals("2")){
				tv_type.setText("进行中");
				tv_type.setBackgroundColor(ctx.getResources().getColor(
						R.color.blue));
			}
			
			tv_title.setText("             " + func.getActionName());
			tv_address.setText(func.getActionAddr());
			tv_time.setText(func.getActionBeginTime() + "-"
					+ func.getActionEndTime());
			sign_end_time.setText("报名截止：" + func.getRegistrationEndTime());
			tv_user.setText(func.getUserName());
			content.setText(func.getActionContent());
			no = func.getMaxNumPeople();
			// An Action2UserID of "0" means the current user has no sign-up record, so the button
			// offers sign-up; any other ID offers cancellation.
			if(func.getAction2UserID().equals("0"))
			{
				btn_operator.setText("我要报名");
			}
			else
				btn_operator.setText("取消报名");
			// These status checks run after the sign-up text and override it; onClick acts only on
			// the two sign-up labels, so for statuses 1, 2 and 3 a tap does nothing.
			if(func.getStatus().equals("3")){
				btn_operator.setText("活动已结束");
				btn_operator.setBackgroundColor(ctx.getResources().getColor(
						R.color.gray));
			}
			
			if(func.getStatus().equals("2")){
				btn_operator.setText("报名已结束");
				btn_operator.setBackgroundColor(ctx.getResources().getColor(
						R.color.gray));
			}
			if(func.getStatus().equals("1")){
				btn_operator.setText("报名已结束");
				btn_operator.setBackgroundColor(ctx.getResources().getColor(
						R.color.gray));
			}
			if (no.equals("0"))
				no = "无限制";
			// Example: a limit of 20 with 5 reported shows 限制人数：20人   已报名：5人.
			function_tips.setText("限制人数：" + no + "人   " + "已报名："
					+ func.getReportedNum() + "人");
			list = new ArrayList<Comment>();
			adapter = new CommentListAdapter(ctx, list);
			listView.setAdapter(adapter);
			IntentFilter filter = new IntentFilter();
			// Catches both the sign-up broadcast from FunctionBaomingActivity and the one sent by
			// cancelbaoming.
			filter.addAction(Constant.refreshKPAction);
			registerReceiver(receiver, filter);
			w = new Tiaojian();
			// Requests up to 100 comments in a single page; getData asks for no further pages.
			w.setPageSize("100");
			LogUtil.i(func.getActionID() + "");
			w.setActionID(func.getActionID());
			getData(ctx);
		} else {
			UIUtil.showToast(ctx, "数据出错,请重试");
		}
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Constant.refreshKPAction)) {
				// Broadcasts without a "from" extra come from FunctionBaomingActivity after a
				// sign-up, so the button switches to cancellation; the cancel broadcast carries
				// from=DETAIL and keeps the text cancelbaoming set.
				if(!StringUtil.isNotNullOrEmpty(intent.getExtras().getString("from")))
					btn_operator.setText("取消报名");
				try {
					func.setAction2UserID(intent.getExtras().getString(
							"action2UserID"));
					// Adds the joined count to the stored total, e.g. "5" plus "3" stores "8"; a
					// parse failure is caught and leaves the tips line unchanged.
					func.setReportedNum(Integer.parseInt(func
							.getReportedNum())+Integer.parseInt(intent.getExtras().getString(
							"num"))+"");
					function_tips.setText("限制人数：" + no + "   " + "已报名"
							+ func.getReportedNum());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// the receiver is only registered when a function was passed in
		if (func != null)
			unregisterReceiver(receiver);
	}

	private void getData(Context ctx) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("fun", "GetActionComment");
		map.put("w", JSON.toJSONString(w));
		BGYVolley.startRequest(ctx, false, Url.REQUEST_URL_ROOT, map,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// Refills the list in place so the adapter, which holds this same list,
						// sees the new data; the tips view shows only when no comments came back.
						ArrayList<Comment> listTemp = AnnoService
								.parseCommentString(response);
						list.clear();
						list.addAll(listTemp);
						adapter.notifyDataSetChanged();
						if (list.size() == 0)
							tips.setVisibility(View.VISIBLE);
						else
							tips.setVisibility(View.GONE);
						// The comment button shows the count, e.g. 4评论, and the keyboard is hidden
						// after every load, including the reload after posting.
						tv_comment.setText(list.size() + "评论");
						AppHelper.hideBoard(ctx);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						UIUtil.showToast(ctx, "通讯错误请重试");
					}
				});
	}

	private void cancelbaoming(Context ctx, String content) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("fun", "DelAction2User");
		// Cancels by the sign-up record ID the server returned, together with the stored userID
		// (default "1") and the reason.
		w.setAction2UserID(func.getAction2UserID());
		w.setUserID(SharedPreferenceUtils.getPrefString(ctx, "userInfo",
				"userID", "1"));
		w.setDelReason(content);
		LogUtil.i(JSON.toJSONString(w));
		map.put("w", JSON.toJSONString(w));
		BGYVolley.startRequest(ctx, false, Url.REQUEST_URL_ROOT, map,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject object = new JSONObject(response);
							if (object.optString("ret").equals("0")) {
								btn_operator.setText("我要报名");
								// func keeps the reduced count, e.g. "7" minus a DelJoinNum of "2"
								// stores and shows 5.
								func.setReportedNum(Integer.parseInt(func.getReportedNum())-Integer.parseInt(object.optString("DelJoinNum"))+"");
								function_tips.setText("限制人数：" + no
										+ "   "
										+ "已报名"
										+ func.getReportedNum());
								UIUtil.showToast(ctx, "取消报名成功");
								Intent i=new Intent(Constant.refreshKPAction);
								// The "from" extra tells receivers, this activity's own included,
								// that the broadcast is a cancellation rather than a new sign-up.
								i.putExtra("from", "DETAIL");
								sendBroadcast(i);
							} else
								UIUtil.showToast(ctx, object.optString("err"));
						} catch (Exception e) {
							UIUtil.showToast(ctx, "数据解析出错");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						UIUtil.showToast(ctx, "通讯错误请重试");
					}
				});
	}

	@OnClick({ R.id.backbutton, R.id.PlinglunBtn, R.id.btn_operator,
			R.id.function_img, R.id.btn_call, R.id.tv_share })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backbutton:
			finish();
			break;
		case R.id.PlinglunBtn:
			if (StringUtil.isNotNullOrEmpty(StringUtil.getEditTextString(
					editPlinglun).trim())) {
				comment(ctx);
			} else
				UIUtil.showToast(ctx, "请输入您的神评论");
			break;
		case R.id.btn_operator:
			// The button's current label selects the action, so the text set by setView, the
			// receiver or cancelbaoming decides what a tap does.
			if (btn_operator.getText().toString().trim().equals("我要报名")) {
				Intent i = new Intent(ctx,
						FunctionBaomingActivity.class);
				i.putExtra("func",func);
				startActivity(i);
			} else if (btn_operator.getText().toString().trim().equals("取消报名")) {
				UIUtil.showAskInputDialog(ctx, "确定取消报名参加["+func.getActionName()+"]?", "原因",
						new OnDialogListener() {
							@Override
							public void onConfirmClick(String content) {
								super.onConfirmClick(content);
								// An empty reason, or the untouched placeholder "原因", is sent as
								// "无".
								String s=!StringUtil.isNotNullOrEmpty(content)||content.equals("原因")==true?"无":content;
								cancelbaoming(ctx, s);
							}
						});
			} else
				btn_operator.getText().toString().trim().equals("活动已结束");
			break;
		case R.id.function_img:
			UtilTools.openImageFiles(ctx, Url.ROOT + func.getCoverImg());
			break;
		case R.id.btn_call:
			// Offers the organizer's number through UIUtil.showTel, or shows a toast when the
			// activity has no phone.
			if (StringUtil.isNotNullOrEmpty(func.getTel()))
				UIUtil.showTel(ctx, func.getTel());
			else
				UIUtil.showToast(ctx, "对不起，发起人太忙了，忘记留电话了！");
			break;
		case R.id.tv_share:
			Intent i2 = new Intent(ctx, InviteActivity.class);
			startActivity(i2);
			break;
		default:
			break;
		}
	}

	@OnItemClick(R.id.lv_list)
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Any comment row opens AnnoDeatil with no extras attached.
		Intent i = new Intent(ctx, AnnoDeatil.class);
		startActivity(i);
	}

	private void comment(Context ctx) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("fun", "AddActionComment");
		// Posts the raw input text; onClick has already rejected blank or whitespace-only input.
		w.setContent(StringUtil.getEditTextString(editPlinglun));
		w.setUserID(SharedPreferenceUtils.getPrefString(ctx, "userInfo",
				"userID", "1"));
		map.put("w", JSON.toJSONString(w));
		BGYVolley.startRequest(ctx, Url.REQUEST_URL_ROOT, map,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject object = new JSONObject(response);
							if (object.optString("ret").equals("0")) {
								UIUtil.showToast(ctx, "谢谢您的神评论");
								// Clears the input and the list, then reloads from the server so
								// the new comment appears with the rest.
								editPlinglun.setText("");
								list.clear();
								adapter.notifyDataSetChanged();
								getData(ctx);
							} else {
								UIUtil.showToast(ctx, object.optString("err"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							UIUtil.showToast(ctx, "数据解析错误");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						UIUtil.showToast(ctx, "通讯错误请重试");
					}
				});
	}

}
