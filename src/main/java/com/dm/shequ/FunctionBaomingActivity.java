/*
 * Collects a sign-up for the activity passed in the "func" Intent extra, and shows its name,
 * address and start time. The user picks a party size of one to eight from a dialog, and name and
 * phone are checked before an AddAction2User request is posted. The request object w is filled
 * from the form, the stored userID and the activity ID, then sent as JSON under "w". When ret is
 * "0", it broadcasts Constant.refreshKPAction with the join count and the server's Action2UserID,
 * then closes. FunctionDetailActivity's receiver uses that broadcast to switch its button to
 * cancellation and raise the reported count.
 */
package com.dm.shequ;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.Animations.AnimationsUtil;
import com.android.Animations.Techniques;
import com.android.util.LogUtil;
import com.android.util.SharedPreferenceUtils;
import com.android.util.StringUtil;
import com.android.util.UIUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BGYVolley;
import com.evlenor.activity.frame.BaseActivity;
import com.evlenor.activity.frame.Constant;
import com.evlenor.activity.frame.Url;
import com.dm.model.Function;
import com.dm.model.Tiaojian;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@ContentView(R.layout.activity_funcbaoming)
public class FunctionBaomingActivity extends BaseActivity{
	private Context ctx;
	@ViewInject(R.id.num)
	private EditText num;
	@ViewInject(R.id.name)
	private EditText name;
	@ViewInject(R.id.tel)
	private EditText tel;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_address)
	private TextView tv_address;
	@ViewInject(R.id.tv_time)
	private TextView tv_time;
	/**
	 * Request body for the sign-up call; it is created once in onCreate and filled just before
	 * sending.
	 */
	private Tiaojian w;
	private Function func;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx=this;
		ViewUtils.inject(this);
		w=new Tiaojian();
		setView();
	}
	private void setView() {
		// When the extra is absent, func stays null and the three labels keep their layout text.
		func=(Function) getIntent().getSerializableExtra("func");
		if(func!=null)
		{
			tv_title.setText(func.getActionName());
			tv_address.setText(func.getActionAddr());
			tv_time.setText(func.getActionBeginTime());
		}
	}
	private void baoming(Context ctx){
		Map<String, String> map = new HashMap<String, String>();
		map.put("fun", "AddAction2User");
		w.setActionID(func.getActionID()+"");
		w.setUserName(StringUtil.getEditTextString(name));
		w.setUserHandTel(StringUtil.getEditTextString(tel));
		// Keeps only the first character of the chosen label, e.g. "3人" gives "3"; every label in
		// the size dialog starts with a single digit.
		w.setJoinNum(num.getText().toString().substring(0, 1));
		// Falls back to userID "1" when nothing is stored under userInfo.
		w.setUserID(SharedPreferenceUtils.getPrefString(ctx, "userInfo", "userID", "1"));
		map.put("w", JSON.toJSONString(w));
		LogUtil.i(JSON.toJSONString(w));
		BGYVolley.startRequest(ctx, true,Url.REQUEST_URL_ROOT, map, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject object = new JSONObject(response);
					// A ret of "0" means success; any other value shows the server's err text
					// instead.
					if(object.optString("ret").equals("0")){
						Intent i=new Intent(Constant.refreshKPAction);
						i.putExtra("num",w.getJoinNum());
						i.putExtra("action2UserID", object.optString("Action2UserID"));
						sendBroadcast(i);
						UIUtil.showToast(ctx, "报名成功");
						finish();
					}
					else{
						UIUtil.showToast(ctx, object.optString("err"));
					}
				} catch (Exception e) {
					UIUtil.showToast(ctx, "报名失败");
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				UIUtil.showToast(ctx, "通讯错误请重试");
			}
		});
	}
	/**
	 * The count field and the image beside it both open the size picker; the submit button sends
	 * only after check passes.
	 */
	@OnClick({R.id.backbutton,R.id.btn_operator,R.id.num,R.id.image})
	public void onClick(View v)
	{
		switch (v.getId()) {
		case R.id.backbutton:
			finish();
			break;
		case R.id.num:
		case R.id.image:
			showNoDialog();
			break;
		case R.id.btn_operator:
			if(check()){
				baoming(ctx);
			}
			break;
		default:
			break;
		}
	}
	private void showNoDialog() {
		final String items[] = { "1人", "2人", "3人", "4人", "5人", "6人", "7人", "8人" };
		AlertDialog.Builder imageViewDialog = new AlertDialog.Builder(this);
		imageViewDialog.setItems(items, new DialogInterface.OnClickListener() {// 添加列表
					public void onClick(DialogInterface dialog, int which) {
						num.setText(items[which]);
					}
				});
		imageViewDialog.create().show();
	}
	/**
	 * Checks name before phone and stops at the first empty one, shaking that field for 700 ms and
	 * showing a toast; returns true only when both have text.
	 */
	private boolean check(){
		boolean ishas = false;
		if(!StringUtil.isNotNullOrEmpty(name)){
			AnimationsUtil.with(Techniques.Shake).duration(700).playOn(name);
			UIUtil.showToast(ctx, "姓名不能为空");
		}else if(!StringUtil.isNotNullOrEmpty(tel)){
			AnimationsUtil.with(Techniques.Shake).duration(700).playOn(tel);
			UIUtil.showToast(ctx, "手机不能为空");
		}else ishas = true;
		return ishas;
	}
}
