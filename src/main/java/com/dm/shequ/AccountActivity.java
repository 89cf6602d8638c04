/*
 * Login screen that reads a phone number and password from two fields and sends them as a JSON Reg
 * object under the Login function. The request is sent only when valid(this) returns true. The
 * response is passed to LoginService.parseLoginString and then checked with AnnoService.isSuccess,
 * and the screen closes only on success.
 */
package com.dm.shequ;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.android.util.StringUtil;
import com.android.util.UIUtil;
import com.android.view.EditTextWithValidator;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BGYVolley;
import com.evlenor.activity.frame.BaseActivity;
import com.evlenor.activity.frame.Url;
import com.dm.model.Reg;
import com.dm.service.AnnoService;
import com.dm.service.LoginService;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

/**
 * 账号登录: 手机号和密码登录, 成功后用户信息存入 userInfo
 */
@ContentView(R.layout.activity_account)
public class AccountActivity extends BaseActivity {

	private Context ctx;
	@ViewInject(R.id.et_phone)
	private EditTextWithValidator et_phone;
	@ViewInject(R.id.et_password)
	private EditTextWithValidator et_password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		// Injection runs after super.onCreate; until it does, et_phone and et_password are null
		// and clicks are not bound.
		ViewUtils.inject(this);
	}

	@OnClick({ R.id.backbutton, R.id.btn_login })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backbutton:
			finish();
			break;
		case R.id.btn_login:
			if (valid(this)) {
				login(ctx);
			}
			break;
		}
	}

	/**
	 * 登录
	 */
	private void login(final Context ctx) {
		Reg reg = new Reg();
		reg.setCstHandTel(StringUtil.getEditTextString(et_phone));
		reg.setPassword(StringUtil.getEditTextString(et_password));
		Map<String, String> map = new HashMap<String, String>();
		map.put("fun", "Login");
		// The credentials go as one JSON string under w, next to fun, which names the server
		// function.
		map.put("w", JSON.toJSONString(reg));
		BGYVolley.startRequest(ctx, Url.REQUEST_URL_ROOT, map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// 先保存用户信息, 再按 ret 提示
						LoginService.parseLoginString(ctx, response);
						// The screen closes only when isSuccess returns true; otherwise it stays
						// open so the user can try again.
						if (AnnoService.isSuccess(ctx, response, "登录成功")) {
							finish();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network failure changes no stored data and keeps the entered fields.
						UIUtil.showToast(ctx, "通讯错误请重试");
					}
				});
	}
}
