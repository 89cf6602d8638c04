/*
 * Shows one visitor pass, passed in the launching intent under "code", and lets the user delete
 * it, save its QR image, or send it on. onCreate fills the text views from the pass and draws its
 * pass number as a 300x300 QR bitmap held in bit. It then shows either the send area or the
 * invalid notice, and builds the bottom popup once. onClick routes each button: delete asks for
 * confirmation and then calls delete, iv_code saves bit to storage, and btn_send shows the popup.
 * The popup's SMS and mail options write a fresh QR image to the path that sendSMS and sendMail
 * attach, and the WeChat option shares bit.
 */
package com.dm.shequ;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.util.LogUtil;
import com.android.util.OnDialogListener;
import com.android.util.SharedPreferenceUtils;
import com.android.util.UIUtil;
import com.android.view.PullListView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BGYVolley;
import com.evlenor.activity.frame.BaseActivity;
import com.evlenor.activity.frame.Constant;
import com.evlenor.activity.frame.Url;
import com.dm.model.GuestCode;
import com.dm.model.Tiaojian;
import com.dm.service.AnnoService;
import com.dm.service.UtilTools;
import com.dm.service.WeiXinService;
import com.dm.shequ.adapter.GuestcodeListAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用途：访客码详情页
 * 
 */
@SuppressLint("ValidFragment")
@ContentView(R.layout.activity_guestcodeshow)
public class GuestcodeShowActivity extends BaseActivity implements
		 AdapterView.OnItemClickListener {
	private int indexTemp = 1;// 查询到的记录数
	private int index = 1;// 当前页数
	private Context ctx;
	private List<GuestCode> list;
	@ViewInject(R.id.supportlistView)
	private PullListView listView;
	private GuestcodeListAdapter adapter;
	/**
	 * Request body for delete; the page index "1" and size "20" set in onCreate are serialized
	 * along with the pass and user IDs.
	 */
	private Tiaojian condition;
	@ViewInject(R.id.tv_guest)
	private TextView tv_guest;
	@ViewInject(R.id.tv_date)
	private TextView tv_date;
	@ViewInject(R.id.tv_time)
	private TextView tv_time;
	@ViewInject(R.id.tv_gender)
	private TextView sex;
	@ViewInject(R.id.tv_visit_reason)
	private TextView reason;
	@ViewInject(R.id.tv_residential)
	private TextView address;
	@ViewInject(R.id.tv_in_car)
	private TextView tv_in_car;
	@ViewInject(R.id.tv_code)
	private TextView tv_code;
	private PopupWindow popWindow;
	@ViewInject(R.id.iv_code)
	private ImageView iv_code;
	/**
	 * QR image made once in onCreate; it may be null, in which case the save paths do nothing and
	 * show no message.
	 */
	private Bitmap bit;
	@ViewInject(R.id.rl_send)
	private RelativeLayout rl_send;
	@ViewInject(R.id.invalidlayout)
	private RelativeLayout invalidlayout;
	private IWXAPI api;
	private GuestCode code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = GuestcodeShowActivity.this;
		condition = new Tiaojian();
		// The WeChat API object is created and registered with the app ID here, before the WeChat
		// option hands it to shareToWX.
		api = WXAPIFactory.createWXAPI(ctx, Constant.weiChatAPPId, false);
		api.registerApp(Constant.weiChatAPPId);
		list = new ArrayList<GuestCode>();
		condition.setPageIndex("1");
		condition.setPageSize("20");
		// Injection must run before any @ViewInject field is read below; otherwise those fields
		// are still null.
		ViewUtils.inject(GuestcodeShowActivity.this);
		// The pass is read without a null check, so the launching intent has to supply "code".
		code = (GuestCode) getIntent().getSerializableExtra("code");

		tv_guest.setText(code.getVisitorName());
		// availableTime is split on a space, e.g. "2016-05-01 18:00" gives date "2016-05-01" and
		// time "18:00"; a value with no space makes index [1] throw.
		tv_date.setText(code.getAvailableTime().split(" ")[0]);
		tv_time.setText(code.getAvailableTime().split(" ")[1]);
		sex.setText(code.getSex());
		reason.setText(code.getVisitType());
		address.setText(code.getVisitAddr());
		tv_in_car.setText(code.getIs_Driving());
		tv_code.setText(code.getVisitorPassNo());
		bit = UtilTools.stringToQrCode(code.getVisitorPassNo(), 300, 300);
		if (bit != null) {
			iv_code.setImageBitmap(bit);
		}
		// Only the exact string "true" counts as valid; any other value, such as "True", shows the
		// invalid layout and hides sending.
		if (code.getIs_Valid().equals("true")) {
			rl_send.setVisibility(View.VISIBLE);
			invalidlayout.setVisibility(View.GONE);
		} else {
			rl_send.setVisibility(View.GONE);
			invalidlayout.setVisibility(View.VISIBLE);
		}
		// The popup is built once here, so btn_send only has to show it.
		initPopWindow();
	}

	@OnClick({ R.id.backbutton, R.id.btn_send, R.id.iv_code,R.id.ib_delete})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backbutton:
			finish();
			break;
		case R.id.ib_delete://删除
			// The server delete runs only after the user confirms.
			UIUtil.showAskDialog(ctx, "确定删除此通行证？", new OnDialogListener() {
				@Override
				public void onConfirmClick() {
					super.onConfirmClick();
					delete(ctx);
				}
			});
			
			break;
		case R.id.iv_code:
			UIUtil.showAskDialog(ctx, "确认保存二维码到内存卡？", new OnDialogListener() {
				@Override
				public void onConfirmClick() {
					super.onConfirmClick();
					if (bit != null) {
						// The file goes to KUAIXINROOT/<passNo>.jpg; a null return is treated as a
						// failed save.
						File file = UtilTools.savePicToSdcard(bit,Constant.KUAIXINROOT+File.separator+code.getVisitorPassNo()+".jpg");
						if (file != null) {
							UIUtil.showToast(ctx, "保存到"+Constant.KUAIXINROOT+File.separator+code.getVisitorPassNo()+".jpg成功");
						} else {
							UIUtil.showToast(ctx, "保存二维码失败");
						}
					}
				}
			});

			break;
		case R.id.btn_send:
			// The popup is MATCH_PARENT in both directions, so placing it at 0,0 over rl_root
			// covers the whole screen.
			popWindow.showAtLocation((View) findViewById(R.id.rl_root),
					Gravity.NO_GRAVITY, 0, 0);
			break;

		default:
			break;
		}
	}

	private void initPopWindow() {
		View popwindow_layout = getLayoutInflater().inflate(
				R.layout.dialog_bottom, null);
		popWindow = new PopupWindow(popwindow_layout, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, false);
		// Made focusable after construction so the popup takes key and touch focus while it is
		// shown.
		popWindow.setFocusable(true);
		popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		TextView tv_sms = (TextView) popwindow_layout.findViewById(R.id.tv_sms);
		TextView tv_wx = (TextView) popwindow_layout
				.findViewById(R.id.tv_weixin);
		TextView tv_mail = (TextView) popwindow_layout
				.findViewById(R.id.tv_mail);
		Button btn_cancel = (Button) popwindow_layout
				.findViewById(R.id.btn_cancel);
		Button btn_save = (Button) popwindow_layout.findViewById(R.id.btn_save);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
			}
		});
		// Does the same as the iv_code save but skips the confirmation, and it closes the popup
		// whether or not bit exists.
		btn_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bit != null) {
					File file = UtilTools.savePicToSdcard(bit,Constant.KUAIXINROOT+File.separator+code.getVisitorPassNo()+".jpg");
					if (file != null) {
						UIUtil.showToast(ctx, "保存到"+Constant.KUAIXINROOT+File.separator+code.getVisitorPassNo()+".jpg成功");
					} else {
						UIUtil.showToast(ctx, "保存二维码失败");
					}
				}
				popWindow.dismiss();
			}
		});
		tv_sms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 发送短信
				Bitmap tempBit;
				// A new QR bitmap is made rather than reusing bit, and it is written to the same
				// path that sendSMS reads; the IOException comes from sendSMS's signature.
				try {
					tempBit = UtilTools.stringToQrCode(code.getVisitorPassNo(), 300, 300);
					File file = UtilTools.savePicToSdcard(tempBit,Constant.KUAIXINROOT+File.separator+code.getVisitorPassNo()+".jpg");
					if (file != null) {
						sendSMS();
					} else {
						UIUtil.showToast(ctx, "保存二维码失败，无法发送彩信");
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		tv_wx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shares the bitmap made in onCreate, using the api registered there.
				WeiXinService.shareToWX((Activity) ctx, api, bit, false);
			}
		});
		tv_mail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 发送邮件
				Bitmap tempBit = UtilTools.stringToQrCode(code.getVisitorPassNo(), 300, 300);
				// The mail attachment must already exist at this path before sendMail builds its
				// file URI.
				File file = UtilTools.savePicToSdcard(tempBit,Constant.KUAIXINROOT+File.separator+code.getVisitorPassNo()+".jpg");
				if (file != null) {
					sendMail();
				} else {
					UIUtil.showToast(ctx, "保存二维码失败，无法发送邮件");
				}
			}
		});
	}
	
	/**
	 * 发送邮件
	 */
	public void sendMail() {
		// The "file:" prefix turns the same KUAIXINROOT/<passNo>.jpg path into a file URI for the
		// attachment.
		String path = "file:" + Constant.KUAIXINROOT + File.separator + code.getVisitorPassNo()+".jpg";
		Intent intent = new Intent(Intent.ACTION_SEND);
		// A single empty recipient leaves the To field blank for the user to fill in.
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "" });
		intent.putExtra(Intent.EXTRA_TEXT, code.getVisitorName() + "，您好，您可以凭此访客码进出 "+code.getVisitAddr()+"小区 一次");
		intent.putExtra(Intent.EXTRA_SUBJECT,code.getVisitAddr()+"访客码");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
		intent.setType("image/*");
		intent.setType("message/rfc822");
		startActivity(Intent.createChooser(intent, "Choose Email Client"));
		popWindow.dismiss();
	}

	/** 发送短信 */
	public void sendSMS() throws IOException {
		String path = "file:" + Constant.KUAIXINROOT + File.separator + code.getVisitorPassNo()+".jpg";
		LogUtil.i(path);
		boolean mmsFlag = false;
		// 调用系统发送彩信界面
		Intent intent = new Intent();
		// 查询手机中的系统彩信应用
		intent.setClassName("com.android.mms", "com.android.mms.ui.ComposeMessageActivity");
		// Checks whether the com.android.mms compose activity exists on the device; when it does,
		// the send intent below is aimed straight at it.
		if (getPackageManager().resolveActivity(intent, 0) != null) {
			mmsFlag = true;
		}
		// 发送彩信
		Intent it = new Intent(Intent.ACTION_SEND);
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		it.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
		it.putExtra("subject", code.getVisitAddr()+"访客码");
		// Empty address, so the user picks the recipient in the messaging app.
		it.putExtra("address", "");
		// 部分彩信，需要此域
		it.putExtra("sms_body", code.getVisitorName() + "，您好，您可以凭此访客码进出 "+code.getVisitAddr()+"小区 一次");
		it.setType("image/*");
		// Without that activity, the ACTION_SEND intent is left for the system to resolve among
		// image handlers.
		if (mmsFlag) {
			it.setClassName("com.android.mms",
					"com.android.mms.ui.ComposeMessageActivity");
		}
		startActivity(it);
		popWindow.dismiss();
	}
	
	/**
	 * 删除通行证
	 */
	private void delete(Context ctx) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("fun", "DelVisitorPassList");
		// The user ID falls back to "1" when "userID" is not stored in the "userInfo" preferences.
		condition.setVisitorPassID(code.getVisitorPassID());
		condition.setUserID(SharedPreferenceUtils.getPrefString(ctx, "userInfo", "userID", "1"));
		// The request sends fun=DelVisitorPassList and the condition serialized as JSON under "w".
		params.put("w",JSON.toJSONString(condition));
		BGYVolley.startRequest(ctx, false, Url.REQUEST_URL_ROOT, params,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Only when AnnoService.isSuccess accepts the response is the
						// "SheQuREFRESHLIST" broadcast sent and the page closed; otherwise the
						// page stays open.
						if(AnnoService.isSuccess(ctx,response,"删除成功")){
							Intent intent=new Intent("SheQuREFRESHLIST");//通知刷新列表
							sendBroadcast(intent);
							finish();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network failure only shows a toast and the pass stays on screen.
						UIUtil.showToast(ctx,"通讯错误请重试");
					}
				});
	}

	@Override
	@OnItemClick(R.id.supportlistView)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(ctx, AnnoDeatil.class);
		// The click position is shifted down by one, so position 1 maps to list index 0.
		intent.putExtra("anno", list.get(position - 1));
		startActivity(intent);
	}

}
