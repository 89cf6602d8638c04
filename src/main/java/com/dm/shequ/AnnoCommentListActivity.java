/*
 * Shows the comments on one notice and lets the user post a new one. onCreate builds the shared
 * query object w (page 1, 20 per page) and injects the views; setView then reads the notice from
 * the intent and starts the first load. A pull-to-refresh and a successful post both reset index
 * to 1 and call getData, which replaces the list on page 1 and appends on any other page. The post
 * request and the list request serialize the same w, so the content and user ID set by comment
 * stay in w for every later list request.
 */
package com.dm.shequ;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.android.util.SharedPreferenceUtils;
import com.android.util.StringUtil;
import com.android.util.UIUtil;
import com.android.view.PullListView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BGYVolley;
import com.evlenor.activity.frame.BaseActivity;
import com.evlenor.activity.frame.Url;
import com.dm.model.Anno;
import com.dm.model.Comment;
import com.dm.model.Tiaojian;
import com.dm.service.AnnoService;
import com.dm.shequ.adapter.CommentListAdapter;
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

@ContentView(R.layout.activity_annocomment)
@SuppressLint("ValidFragment") 
public class AnnoCommentListActivity extends BaseActivity {

	private Context ctx;
	private CommentListAdapter adapter;
	private List<Comment> list;
	private Tiaojian w;
	/**
	 * index is the page being requested; indexTemp keeps the page held before a refresh so a
	 * failed request can roll back to it.
	 */
	private int index = 1, indexTemp = 1;
	@ViewInject(R.id.supportlistView)
	private PullListView listView;
	@ViewInject(R.id.editPlinglun)
	private EditText editPlinglun;
	private Anno anno;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		w = new Tiaojian();
		list = new ArrayList<Comment>();
		w.setPageIndex("1");
		w.setPageSize("20");
		// Injection must come before setView, which uses listView and relies on the field being
		// filled.
		ViewUtils.inject(this);
		setView();
	}

	private void setView() {
		adapter = new CommentListAdapter(ctx, list);
		listView.setAdapter(adapter);
		listView.setonRefreshListener(new PullListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Saving the current page before forcing page 1 lets getData's error handler
				// restore it, e.g. index 3 becomes 1 and returns to 3 on failure.
				indexTemp = index;
				index = 1;
				w.setPageIndex(index + "");
				getData(ctx);
			}
		});
		// The notice must arrive as a Serializable extra under "anno"; without it there is no
		// notice ID to query, so the screen shows a toast and closes.
		anno=(Anno) getIntent().getSerializableExtra("anno");
		if(anno!=null){
			w.setNoticeID(anno.getNoticeID());
			// Shows the refresh indicator before the first load; getData's callbacks are what end
			// it.
			listView.onRefreshStart();
			getData(ctx);
		}else{
			UIUtil.showToast(ctx, "传值出错,请重试");
			finish();
		}
		
	}

	@OnClick({R.id.backbutton,R.id.PlinglunBtn})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backbutton:
			finish();
			break;
		case R.id.PlinglunBtn:
			// Whitespace-only input counts as empty and only shows a toast, but the untrimmed text
			// is what gets sent.
			if(StringUtil.isNotNullOrEmpty(StringUtil.getEditTextString(editPlinglun).trim())){
				comment(ctx);
			}else{
				UIUtil.showToast(ctx, "请输入您的神评论");
			}
			
			break;
		}
	}
	/**
	 * 评论
	 * @param ctx
	 */
	private void comment(final Context ctx){
		// Every outcome below ends this indicator, either directly or through the getData call
		// that follows a success.
		listView.onRefreshStart();
		Map<String, String> map = new HashMap<String, String>();
		map.put("fun", "AddNoticeComment");
		w.setContent(StringUtil.getEditTextString(editPlinglun));
		// The user ID comes from the "userInfo" preferences, falling back to "1" when none is
		// stored.
		w.setUserID(SharedPreferenceUtils.getPrefString(ctx, "userInfo", "userID",
				"1"));
		map.put("w",
				JSON.toJSONString(w));
		// The input box is cleared as soon as the request is built, before the server's answer is
		// known.
		editPlinglun.setText("");
		BGYVolley.startRequest(ctx, false, Url.REQUEST_URL_ROOT, map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject object = new JSONObject(response);
							// A "ret" of "0" means the post succeeded; any other value shows the
							// server's "err" text.
							if (object.optString("ret").equals("0")) {
								UIUtil.showToast(ctx, "谢谢您的神评论");
								indexTemp = index;
								index = 1;
								w.setPageIndex(index + "");
								getData(ctx);
							} else {
								UIUtil.showToast(ctx, object.optString("err"));
								listView.onRefreshComplete();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							UIUtil.showToast(ctx, "数据解析错误");
							listView.onRefreshComplete();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						UIUtil.showToast(ctx, "通讯错误请重试");
						listView.onRefreshComplete();
					}
				});

	}
	/**
	 * 获取评论
	 * @param ctx
	 */
	private void getData(final Context ctx) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("fun", "GetNoticeComment");
		map.put("w",
				JSON.toJSONString(w));
		BGYVolley.startRequest(ctx, false, Url.REQUEST_URL_ROOT, map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						List<Comment> listTemp=AnnoService.parseCommentString(response);
						// Page 1 replaces the list; any other page value appends to it.
						if (index == 1) {
							list.clear();
						} 
						list.addAll(listTemp);
						listView.onRefreshComplete();
						adapter.notifyDataSetChanged();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Rolls the page back to the value saved before the refresh so w stays
						// consistent with what is on screen.
						index = indexTemp;
						w.setPageIndex(index + "");
						listView.onLoadMoreComplete();
						listView.onRefreshComplete();
						adapter.notifyDataSetChanged();
						UIUtil.showToast(ctx, "通讯错误请重试");
					}
				});

	}

}
