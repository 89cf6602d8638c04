/*
 * Collects a visitor's name, sex, visit reason and whether they drive, submits them as a new
 * visitor pass and, on success, opens the pass screen. The reason field is filled through a
 * spinner window offering a fixed list of six reasons. getData copies the form into the Tiaojian
 * w, posts it with fun "AddVisitorPassList" and, when ret is "0", broadcasts "SheQuREFRESHLIST" so
 * the listening list screens reload, then builds the pass to display and finishes this screen.
 */
package com.dm.shequ;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSON;
import com.android.util.DateUtil;
import com.android.util.OnDialogListener;
import com.android.util.SharedPreferenceUtils;
import com.android.util.StringUtil;
import com.android.util.UIUtil;
import com.android.view.EditTextWithValidator;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BGYVolley;
import com.evlenor.activity.frame.BaseActivity;
import com.evlenor.activity.frame.Url;
import com.dm.model.GuestCode;
import com.dm.model.Tiaojian;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(value = R.layout.activity_guestcodeadd)
@SuppressLint("ValidFragment")
public class GuestcodeAddActivity extends BaseActivity{
    @ViewInject(value = R.id.et_name)
    private EditTextWithValidator et_name;
    @ViewInject(value = R.id.rb_sex_male)
    private RadioButton rb_sex_male;
    @ViewInject(value = R.id.reasion)
    private EditTextWithValidator reasion;
    @ViewInject(value = R.id.cb_drive)
    private CheckBox cb_drive;
    private Context ctx;
    /**
     * Visit reasons offered by the spinner; getData sends the reason field's text, so whatever
     * that field holds is what the server receives.
     */
    private List<String> list;
    /**
     * Request body built in getData; created once, so each submit overwrites its fields.
     */
    private Tiaojian w;
    
    @Override
    protected void onCreate(Bundle savedInstanceState){	 
        super.onCreate(savedInstanceState);
        ctx = this;
        w = new Tiaojian();
        ViewUtils.inject(this);
        list = new ArrayList<String>();
        list.add("送货");
        list.add("装修");
        list.add("访友");
        list.add("维修");
        list.add("送餐");
        list.add("其他");
    }

    private void setView(){

    }
    
    /**
     * 绑定所有按钮的点击监听
     *
     * @param v
     */
    @OnClick(value = { R.id.backbutton,R.id.reasion,R.id.btn_generate,R.id.iv_arrow_right_select })
    public void onClick(View v){
        switch (v.getId()) {
            case R.id.backbutton:
                finish();
                break;
            case R.id.reasion: 
            case R.id.iv_arrow_right_select: 
                // The popup is tied to the reason field and given the six reasons; the listener
                // only defers to the base onSelect.
                UIUtil.showSpinnerWindow(ctx,list,reasion,reasion, 700, new OnDialogListener() {
                    @Override
                    public void onSelect(int position) {
                        super.onSelect(position);
                    }

                });
                break;
            case R.id.btn_generate:
            	// Submission runs only when valid(this) accepts the form.
            	if(valid(this)){
            		getData(ctx);
            	}
                break;
            default:
                break;
        }
    }
    
    /**
     * 提交访客信息并生成访客通行码
     */
    private void getData(final Context ctx)
    {   	
        final Map<String, String> map = new HashMap<String, String>();
        map.put("fun", "AddVisitorPassList");
        w.setUserID(SharedPreferenceUtils.getPrefString(ctx, "userInfo", "userID","1"));
        w.setVisitorName(StringUtil.getEditTextString(et_name));
        // The visit address is a fixed string rather than form input, and the same string is set
        // on the displayed pass.
        w.setVisitAddr("示例小区");
        w.setVisitType(StringUtil.getEditTextString(reasion));
        // Sex and driving go to the server as the strings "true" and "false", with male and
        // driving mapped to "true".
        if (rb_sex_male.isChecked()) {
            w.setSex("true");
        }else{
            w.setSex("false");
        }
        if (cb_drive.isChecked()) {
            w.setIs_Driving("true");
        }else{
            w.setIs_Driving("false");
        }     
        map.put("w", JSON.toJSONString(w));
        BGYVolley.startRequest(ctx,false,Url.REQUEST_URL_ROOT, map,new Response.Listener<String>()
				{
					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							String ret=json.optString("ret");
							// ret "0" means success; any other value shows the server's err text
							// and keeps the form open.
							if (ret.equals("0")) {
								Intent i=new Intent("SheQuREFRESHLIST");
								// Sent before the pass is built, so the lists reload even if
								// reading the info object below fails.
								sendBroadcast(i);
								Intent intent = new Intent(ctx,GuestcodeShowActivity.class);
								GuestCode code = new GuestCode();
								 // The displayed pass is built locally from the form, apart from
								 // the pass number and ID read from the info object; it is marked
								 // valid with the time returned by DateUtil.nDaysAftertoday(1).
								 code.setAvailableTime(DateUtil.nDaysAftertoday(1));
								 // This value is overwritten below by a display label, so the
								 // shown pass carries 是/否 and 男/女 rather than the "true"/"false"
								 // strings that were sent.
								 code.setIs_Driving(w.getIs_Driving());
								 code.setIs_Valid("true");
								 if (rb_sex_male.isChecked()) 
								 {
									  code.setSex("男");
								 }else{
									  code.setSex("女");	
								 }						 
								 if (cb_drive.isChecked())
								 {
									  code.setIs_Driving("是");
								 }else{
									  code.setIs_Driving("否");
								 }
								 code.setVisitAddr("示例小区");
								 code.setVisitorName(w.getVisitorName());
								 // getJSONObject throws JSONException when info is absent, which
								 // lands in the parse-error toast below.
								 code.setVisitorPassNo(json.getJSONObject(
		 										"info").optString("VisitorPassNo"));
								 code.setVisitorPassID(json.getJSONObject("info").optString("VisitorPassID"));
								 code.setVisitType(w.getVisitType());
								 intent.putExtra("code",code);
								 startActivity(intent);
								 // Finishing after the pass screen starts means going back from
								 // that screen skips this form.
								 finish();
								UIUtil.showToast(ctx, "生成成功");
							}else{
							UIUtil.showToast(ctx, json.optString("err"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						    UIUtil.showToast(ctx, "数据解析错误");
						}
					}
				             }, new Response.ErrorListener()
				             {
				                 @Override
				                 public void onErrorResponse(VolleyError error){
				                     UIUtil.showToast(ctx,"通讯错误请重试");
				                 }
				             });
    }
}
