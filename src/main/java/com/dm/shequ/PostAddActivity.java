/*
 * Lets the user write a community post under a category chosen by the caller, attach a photo if
 * wanted, and submit it. setView copies the category from the intent's "post" extra into a new
 * Post. On commit, check() fills in title, content, area and user ids. If a file exists at the
 * chosen photo path, uploadIMG sends it first and records the returned image url and size on the
 * Post before getData submits it; otherwise getData submits the text-only post. The photo dialog
 * sets path and hands capture to TakePhotoUtil, whose results return through onActivityResult.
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
import com.dm.model.Post;
import com.dm.service.UtilTools;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：新增帖子
 */
@ContentView(R.layout.activity_postadd)
public class PostAddActivity extends BaseActivity {

	@ViewInject(R.id.all)private  TextView all;
	@ViewInject(R.id.pic)private ImageView pic;
	@ViewInject(R.id.content)private EditTextWithValidator content;
	@ViewInject(R.id.title) private EditTextWithValidator title;
	@ViewInject(R.id.type)private TextView type;
	private Context ctx;
	private Post post;
	public TakePhotoUtil takePhotoUtil;
	private TakePhotoDialog dialog;
	/**
	 * Set to a new file name each time a dialog choice is made; commit uploads only if a file
	 * actually exists here, so a cancelled or unfinished capture leads to a text-only submit.
	 */
	private String path="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    ctx=this;
	    ViewUtils.inject(this);// 注解绑定
	    takePhotoUtil=new TakePhotoUtil(ctx);
	    setView();
	}

	private void setView() {
		 // Only the category id and name are copied from the extra, so the new post starts empty
		 // apart from its category.
		 Post postTemp=(Post) getIntent().getSerializableExtra("post");
		 post=new Post();
		 post.setPostTypeID(postTemp.getPostTypeID());//设置父分类id
		 post.setPostTypeName(postTemp.getPostTypeName());//设置父分类名称
		 if(post!=null){
			 type.setText(post.getPostTypeName());//设置父分类名称
			 all.setText(post.getPostTypeName());//设置父分类名称
		 }else{
			 UIUtil.showToast(ctx, "数据传值出错,请重试");
		    }
	}
	
	@OnClick({R.id.backbutton,R.id.commit,R.id.pic})
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.backbutton://返回按钮
			finish();
			break;
		case R.id.commit://保存
			// check() writes the form fields into post, so it must run before both the upload and
			// the submit paths.
			if(check()){
				File file=new File(path);
				if(file.exists()){
					uploadIMG(path);
				}else{
					getData(ctx);
				}
			}
			break;
			case R.id.pic://拍照
				showTakePhotoDialog();// 调用拍照对话框
			break;
		default:
				break;
		}
	}
	private void showTakePhotoDialog() {// 调用拍照对话框
		// The dialog and its listener are built once and reused; the listener writes the shared
		// path field, which the capture callbacks and commit read later.
		if (dialog == null) {
			dialog = new TakePhotoDialog(ctx);
			dialog.setOnDialogListener(new OnDialogListener() {

				@Override
				public void onSelect(View v) {
					// The name uses the time to the second, so two choices made within the same
					// second get the same file name.
					path=Constant.KUAIXINROOT+File.separator+DateUtil.getDate("yyyyMMddHHmmss")+".png";

					LogUtil.i(path);
					switch (v.getId()) {
					case R.id.btn_take_photo:// 拍照
						// Request code 1006 must match the camera case in onActivityResult so the
						// result reaches this callback.
						takePhotoUtil.takePhoto(path, 1006,
								new TakePhotoUtil.PhotoResultCallback() {
									@Override
									public void onResult(Bitmap bit) {
										LogUtil.i("指针");
										 // The camera result is shown by reloading the saved file
										 // at path, not by using the bitmap passed in.
										 ImageLoader.getInstance().displayImage("file://"+path, pic, UtilTools.getOptions(false, false));
									}
								});
						break;
					case R.id.btn_pick_photo://相册选择       
						// Request code 1007 is the gallery case; here the returned bitmap is shown
						// directly.
						takePhotoUtil.takePhoto(path, 1007,
								new TakePhotoUtil.PhotoResultCallback() {
									@Override
									public void onResult(Bitmap bit) {
										LogUtil.i("来到这里来了");
										pic.setImageBitmap(bit);
									}
								});
						break;
					case R.id.btn_cancel:// 取消
					path="";
						break;
					default:
						break;
					}
				}
			});
			dialog.show();
		} else {
			dialog.show();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Codes 1006, 1007 and 1008 are all forwarded to TakePhotoUtil, which calls the callbacks
		// registered in showTakePhotoDialog; any other code is ignored.
		switch (requestCode) {
		case 1006:// 拍照返回
			takePhotoUtil.onActivityResult(requestCode, resultCode, data);
			break;
		case 1007:// 相册选择
			takePhotoUtil.onActivityResult(requestCode, resultCode, data);
			break;
		case 1008:// 裁剪图片
			takePhotoUtil.onActivityResult(requestCode, resultCode, data);
			break;
		default:
			break;
		}
	}
	/**
	 * 描述：上传图片
	 */
	private void uploadIMG(final String path) {
		UIUtil.showProgressDialog(ctx, null);
		BGYVolley.uploadFile(ctx, path, Url.REQUEST_URL_ROOT_UPLOAD+"?&UploadType=1", new UploadHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
						try {
							String srt2= new String(responseBody,"UTF-8");
							LogUtil.i(srt2);
							JSONObject obj = new JSONObject(srt2);
							// Only a ret of "0" counts as success; then info supplies the url,
							// height and width strings that become the post's image fields. Any
							// other ret, or a parse error, is only logged and the post is not
							// submitted.
							if (obj.optString("ret").equals("0")) {
								JSONObject obj2 = obj.getJSONObject("info");
								post.setImgs(obj2.optString("url"));
								post.setFirstImg_height(obj2.optString("height"));
								post.setFirstImg_width(obj2.optString("width"));
								getData(ctx);
							} else {
								LogUtil.i(obj.optString("err"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Runs on every success callback, whether or not parsing worked, and after
						// getData has already started its request.
						UIUtil.dismissProgressDialog();
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,byte[] arg2, Throwable arg3) {
							UIUtil.showToast(ctx, "上传图片失败");
							UIUtil.dismissProgressDialog();
					}
				});
	}
	
	/**
	 * 描述：网络请求数据
	 */
		private void getData(final Context ctx) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("fun", "AddOrEditPost");
			// The whole Post goes as JSON under "w"; "fun" names the server action.
			map.put("w", JSON.toJSONString(post));
			LogUtil.i(JSON.toJSONString(post));
			BGYVolley.startRequest(ctx, Url.REQUEST_URL_ROOT, map,
			    new Response.Listener<String>() {
			      @Override
			      public void onResponse(String response) {
			    	  try {
			    			JSONObject obj = new JSONObject(response);
			    				if (obj.optString("ret").equals("0")){
			    					UIUtil.showToast(ctx, "新增帖子成功");
			    					// The "SheQuREFRESHLIST" broadcast is sent before finish() so
			    					// that any screen listening for it can reload its list.
			    					Intent i=new Intent("SheQuREFRESHLIST");
			    					sendBroadcast(i);
			    					finish();
			    				}else {
			    					UIUtil.showToast(ctx, obj.optString("err"));
						    	}
								} catch (JSONException e) {
										e.printStackTrace();
										UIUtil.showToast(ctx, "数据解析错误");
								}
			      }
			    },
			    new Response.ErrorListener() {
			      @Override
			      public void onErrorResponse(VolleyError error) {
			    	  UIUtil.showToast(ctx, "通讯错误请重试");
			      }
			    }
			  );
		}
		private boolean check() {
			// If validation fails, post is left unchanged and nothing is sent.
			if (!valid(this)) {
				return false;
			}
			post.setTitle(title.getText().toString().trim());
			post.setContent(content.getText().toString().trim());
			post.setAreaID(SharedPreferenceUtils.getPrefString(ctx, "userInfo", "areaID"));
			// userID falls back to "1" when none is stored; areaID is read with no fallback.
			post.setUserID(SharedPreferenceUtils.getPrefString(ctx, "userInfo", "userID","1"));
			return true;
	}

	
}
