/*
 * Shows one repair request: the header fields come from the Repair passed in the "repair" intent
 * extra, then its progress records are fetched from the server and fill in the later stages.
 * setView fills everything it can from the extra and only then calls getData with the repair's ID.
 * If the extra is missing, the screen shows an error toast and closes without making a request.
 * The back button closes the screen, and tapping the image opens the same image path that was
 * displayed.
 */
package com.dm.shequ;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.util.StringUtil;
import com.android.util.UIUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BGYVolley;
import com.evlenor.activity.frame.BaseActivity;
import com.evlenor.activity.frame.Url;
import com.dm.model.Repair;
import com.dm.model.RepairProgress;
import com.dm.service.AnnoService;
import com.dm.service.UtilTools;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_repairdetail)
public class RepairDetailActivity extends BaseActivity {

	@ViewInject(R.id.tv_id)
	private TextView repairNo;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_content)
	private TextView tv_content;
	@ViewInject(R.id.tv_process_first)
	private TextView shouliTime;
	@ViewInject(R.id.tv_process_second)
	private TextView chuliTime;
	@ViewInject(R.id.ll_process_second)
	private LinearLayout secondlayout;
	@ViewInject(R.id.tv_process_third)
	private TextView comTime;
	@ViewInject(R.id.tv_wish_time)
	private TextView tv_wish_time;
	@ViewInject(R.id.tv_first_handler)
	private TextView tv_first_handler;
	@ViewInject(R.id.tv_first_phone)
	private TextView tv_first_phone;
	@ViewInject(R.id.tv_second_handler)
	private TextView tv_second_handler;
	@ViewInject(R.id.tv_second_phone)
	private TextView tv_second_phone;
	@ViewInject(R.id.ll_image_list)
	private ImageView ll_image_list;
	@ViewInject(R.id.tv_go_time)
	private TextView tv_go_time;
	@ViewInject(R.id.tv_finish_desc)
	private TextView tv_finish_desc;
	/**
	 * Set once in setView from the intent extra; onClick later reads it again for the image path.
	 */
	Repair repair = null;
	@ViewInject(R.id.ll_process_third)
	private LinearLayout ll_process_third;
	private Context ctx;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		ViewUtils.inject(this);
		setView();
	}
	private void setView() {
		repair=(Repair)getIntent().getSerializableExtra("repair");
		if(repair!=null){
			repairNo.setText("单号："+repair.getRepairNo());
			tv_title.setText(repair.getTitle());
			tv_content.setText(repair.getContent());
			// The image view is only filled when the repair has an image path, which is joined
			// onto Url.ROOT.
			if(StringUtil.isNotNullOrEmpty(repair.getImgs())){
				ImageLoader.getInstance().displayImage(Url.ROOT+repair.getImgs(), ll_image_list, UtilTools.getOptions(false, false));
			}
			try {
				// Keeps only the part of the end time after its first space, so "A B" shows as
				// "begin-B". If the end time has no space, split gives a single element and index
				// 1 throws; a null end time also throws. In both cases the catch prints the whole
				// end time instead.
				tv_wish_time.setText("期待上门时间："+repair.getHopeRepairBeginTime()+"-"+repair.getHopeRepairEndTime().split(" ")[1]);				
			}catch(Exception e){
				tv_wish_time.setText("期待上门时间："+repair.getHopeRepairBeginTime()+"-"+repair.getHopeRepairEndTime());				
			}
			// Only reached with a non-null repair, so the progress request always has an ID to
			// send.
			getData(ctx, repair.getRepairID());
		}else{
			UIUtil.showToast(ctx, "数据出错请重试");
			// Finishing right after the toast keeps an empty detail screen from staying open.
			finish();
		}
	}
	@OnClick({ R.id.backbutton, R.id.ll_image_list })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backbutton:
			this.finish();
			break;
		case R.id.ll_image_list:
			UtilTools.openImageFiles(ctx, Url.ROOT+repair.getImgs());
			break;
		default:
			break;
		}
	}
		/**
		 * Posts fun=GetRepairProgress with the repair ID to the shared request URL and parses the
		 * reply into a list of progress records. Record 0 fills the processing stage and record 1
		 * the completion stage; any further records are ignored.
		 */
		private void getData(final Context ctx,String repairID) {
			
			Map<String, String> map = new HashMap<String, String>();
			map.put("fun", "GetRepairProgress");			
			map.put("repairID",repairID);
			
			BGYVolley.startRequest(ctx,false, Url.REQUEST_URL_ROOT, map, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					List<RepairProgress> typeList = AnnoService
							.parseRepairProgressString(response);
					// Each stage layout is made visible only when a record exists for it. With one
					// record, only the processing stage is shown; with two or more, both are.
					if(typeList.size()>0){
						secondlayout.setVisibility(View.VISIBLE);
					chuliTime.setText(typeList.get(0).getCreateTime());
					tv_go_time.setText("上门时间："+typeList.get(0).getCreateTime());
					tv_first_handler.setText(typeList.get(0).getDealMan());
					tv_first_phone.setText(typeList.get(0).getDealManTel());
				}
					if(typeList.size()>1){
						ll_process_third.setVisibility(View.VISIBLE);
						comTime.setText("完成时间："+typeList.get(1).getCreateTime());
						tv_second_handler.setText(typeList.get(1).getDealMan());
						tv_second_phone.setText(typeList.get(1).getDealManTel());
						// An empty or null completion note is shown as "无" (none), so the
						// description line is never blank.
						if(StringUtil.isNotNullOrEmpty(typeList.get(1).getContent())){
							tv_finish_desc.setText(typeList.get(1).getContent());
						}else{
							tv_finish_desc.setText("无");							
						}
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// On failure only a toast is shown, and the fields filled in setView stay as
					// they were.
					UIUtil.showToast(ctx,"通讯错误请重试");
				}
			});
		}
}
