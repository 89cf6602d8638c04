/*
 * Form for filing a repair request: the user fills in a title and content, picks a visit window
 * and may attach a photo, and all of it collects in one Repair object that is sent as JSON under
 * AddRepair. On submit, check copies the text fields and user ID into repair. If a file exists at
 * path, uploadIMG uploads it first and, on ret "0", stores the returned URL and size before
 * calling getData; otherwise getData is called directly. On success the activity broadcasts
 * SheQuREFRESHLIST and closes.
 */
package com.dm.shequ;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.upload.UploadHandler;
import com.android.util.DateUtil;
import com.android.util.LogUtil;
import com.android.util.OnDialogListener;
import com.android.util.SharedPreferenceUtils;
import com.android.util.StringUtil;
import com.android.util.TakePhotoUtil;
import com.android.util.UIUtil;
import com.android.view.EditTextWithValidator;
import com.android.view.TakePhotoDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BGYVolley;
import com.evlenor.activity.frame.BaseActivity;
import com.evlenor.activity.frame.Constant;
import com.evlenor.activity.frame.Url;
import com.dm.model.Repair;
import com.dm.service.AnnoService;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.talvevan.TimeUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 新增报修: 标题, 内容, 期望上门时间, 可选一张图片
 */
@ContentView(R.layout.activity_repairadd)
public class RepairAddActivity extends BaseActivity {

	@ViewInject(R.id.et_title)
	private EditTextWithValidator et_title;
	@ViewInject(R.id.et_content)
	private EditTextWithValidator et_content;
	@ViewInject(R.id.tv_time)
	private TextView tv_time;
	@ViewInject(R.id.iv_image_add)
	private ImageView iv_image_add;
	private Context ctx;
	public TakePhotoUtil takePhotoUtil;
	private TakePhotoDialog dialog;
	private TimeUtil timeUtil;
	private Repair repair;
	/**
	 * path is set when a photo source is chosen and reset on cancel. Submit uploads only when a
	 * file actually exists at it.
	 */
	private String path = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		repair = new Repair();
		takePhotoUtil = new TakePhotoUtil(ctx);
		ViewUtils.inject(this);
		timeUtil = new TimeUtil();
		// The picker reports one string, and this listener splits it so that both hoped times are
		// stored in repair before submit.
		timeUtil.setDialogListener(new OnDialogListener() {
			@Override
			public void onConfirmClick(String content) {
				super.onConfirmClick(content);
				// 格式: yyyy-MM-dd HH:00~yyyy-MM-dd HH:00
				String[] times = content.split("~");
				// If no time is ever picked, both hoped times stay null and are left out of the
				// JSON.
				repair.setHopeRepairBeginTime(times[0]);
				repair.setHopeRepairEndTime(times[1]);
			}
		});
	}

	@OnClick({ R.id.backbutton, R.id.commitButton, R.id.tv_time, R.id.iv_image_add })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backbutton:
			finish();
			break;
		case R.id.commitButton:
			// 有图片时先上传, 上传成功后再提交
			if (check()) {
				// The file check decides the upload, not the image view: if a capture is
				// abandoned, no file exists at the new path, so the request goes out without an
				// image.
				if (new File(path).exists()) {
					uploadIMG(path);
				} else {
					getData(ctx);
				}
			}
			break;
		case R.id.tv_time:
			timeUtil.showSelectTime(ctx, tv_time);
			break;
		case R.id.iv_image_add:
			showTakePhotoDialog();
			break;
		}
	}

	private void showTakePhotoDialog() {
		// The dialog and its listener are built once and reused on later taps.
		if (dialog == null) {
			dialog = new TakePhotoDialog(ctx);
			dialog.setOnDialogListener(new OnDialogListener() {
				@Override
				public void onSelect(View v) {
					// Each selection gets a new timestamped file name under KUAIXINROOT, so a new
					// photo does not overwrite an earlier one.
					path = Constant.KUAIXINROOT + File.separator + DateUtil.getDate("yyyyMMddHHmmss") + ".png";
					TakePhotoUtil.PhotoResultCallback callback = new TakePhotoUtil.PhotoResultCallback() {
						@Override
						public void onResult(Bitmap bm) {
							iv_image_add.setImageBitmap(bm);
						}
					};
					switch (v.getId()) {
					case R.id.btn_take_photo:// 拍照
						// Request codes 1006 and 1007 must match the codes that onActivityResult
						// routes to takePhotoUtil.
						takePhotoUtil.takePhoto(path, 1006, callback);
						break;
					case R.id.btn_pick_photo:// 相册选择
						takePhotoUtil.takePhoto(path, 1007, callback);
						break;
					case R.id.btn_cancel:// 取消, 不上传图片
						path = "";
						break;
					}
				}
			});
		}
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only these request codes are handed to takePhotoUtil, which ends by calling the callback
		// that shows the bitmap.
		if (requestCode == 1006 || requestCode == 1007 || requestCode == 1008) {
			takePhotoUtil.onActivityResult(requestCode, resultCode, data);
		}
	}

	private boolean check() {
		if (!valid(this)) {
			return false;
		}
		repair.setTitle(StringUtil.getEditTextString(et_title).trim());
		repair.setContent(StringUtil.getEditTextString(et_content).trim());
		// The last argument is the value used when userInfo holds no userID.
		repair.setUserID(SharedPreferenceUtils.getPrefString(ctx, "userInfo", "userID", "1"));
		return true;
	}

	/**
	 * 上传图片, 成功后提交报修
	 */
	private void uploadIMG(String path) {
		// The dialog covers the upload only, and both callbacks dismiss it whatever the outcome.
		UIUtil.showProgressDialog(ctx, null);
		BGYVolley.uploadFile(ctx, path, Url.REQUEST_URL_ROOT_UPLOAD + "?&UploadType=1", new UploadHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject obj = new JSONObject(new String(responseBody, "UTF-8"));
					// Only ret "0" counts as success. Any other value shows the server's err text,
					// and no repair is submitted.
					if (obj.optString("ret").equals("0")) {
						JSONObject info = obj.getJSONObject("info");
						repair.setImgs(info.optString("url"));
						repair.setImgs_width(info.optString("width"));
						repair.setImgs_height(info.optString("height"));
						// Submitting only after the image fields are set makes sure the JSON
						// includes them.
						getData(ctx);
					} else {
						UIUtil.showToast(ctx, obj.optString("err"));
					}
				} catch (Exception e) {
					// A body that is not valid JSON, or that lacks info, is only logged: no
					// request is sent and no message is shown.
					e.printStackTrace();
				}
				UIUtil.dismissProgressDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				UIUtil.showToast(ctx, "上传图片失败");
				UIUtil.dismissProgressDialog();
			}
		});
	}

	/**
	 * 提交报修
	 */
	private void getData(final Context ctx) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("fun", "AddRepair");
		map.put("w", JSON.toJSONString(repair));
		LogUtil.i(JSON.toJSONString(repair));
		BGYVolley.startRequest(ctx, Url.REQUEST_URL_ROOT, map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// On failure the form stays open with repair unchanged. Submitting again
						// re-runs check and, if a file still exists at path, uploads the image
						// again.
						if (AnnoService.isSuccess(ctx, response, "提交报修成功")) {
							// 报修列表收到后从第一页刷新
							sendBroadcast(new Intent("SheQuREFRESHLIST"));
							finish();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Form contents and any image fields already stored stay in repair, so the
						// user can simply press submit again.
						UIUtil.showToast(ctx, "通讯错误请重试");
					}
				});
	}
}
