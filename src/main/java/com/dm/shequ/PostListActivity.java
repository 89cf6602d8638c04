/*
 * Lists the posts for the area saved in userInfo and lets the user pick a category before starting
 * a new post. onCreate builds the query object w with page 1, size 20 and the area ID. setView
 * then attaches the adapters and fires two requests, GetPostList for posts and GetPostType for
 * categories, both sending w as JSON. Pull-to-refresh resets the page to 1 and repeats the post
 * request, and index and indexTemp let a failed request restore the previous page.
 */
package com.dm.shequ;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.android.util.SharedPreferenceUtils;
import com.android.util.UIUtil;
import com.android.view.PullListView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BGYVolley;
import com.evlenor.activity.frame.BaseActivity;
import com.evlenor.activity.frame.Url;
import com.dm.model.Post;
import com.dm.model.Tiaojian;
import com.dm.service.AnnoService;
import com.dm.shequ.adapter.PostListAdapter;
import com.dm.shequ.adapter.TypeListAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 帖子列表: 本小区的帖子, 发帖时先选择分类
 */
@ContentView(R.layout.activity_postlist)
public class PostListActivity extends BaseActivity {

	private Context ctx;
	@ViewInject(R.id.supportlistView)
	private PullListView listView;
	@ViewInject(R.id.typeListView)
	private ListView typeListView;
	private List<Post> list;
	private PostListAdapter adapter;
	private List<Post> typeList;
	private TypeListAdapter typeAdapter;
	private Tiaojian w;
	/**
	 * index is the page being loaded. indexTemp remembers the page before a refresh so that the
	 * error handler can put it back.
	 */
	private int index = 1, indexTemp = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		w = new Tiaojian();
		w.setPageIndex("1");
		w.setPageSize("20");
		// The area is read once here; a later change in userInfo does not affect this screen until
		// it is recreated.
		w.setAreaID(SharedPreferenceUtils.getPrefString(ctx, "userInfo", "areaID"));
		list = new ArrayList<Post>();
		typeList = new ArrayList<Post>();
		// Injection must come before setView, which uses listView and typeListView.
		ViewUtils.inject(this);
		setView();
	}

	private void setView() {
		adapter = new PostListAdapter(ctx, list);
		listView.setAdapter(adapter);
		typeAdapter = new TypeListAdapter(ctx, typeList);
		typeListView.setAdapter(typeAdapter);
		listView.setonRefreshListener(new PullListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				indexTemp = index;
				// For example, after page 3 has loaded, a refresh saves 3 in indexTemp and asks
				// for page 1; if that request fails, index and the page index in w are set back to
				// 3.
				index = 1;
				w.setPageIndex(index + "");
				getData(ctx);
			}
		});
		// Shows the refresh header for the first load. getData closes it in both the success and
		// the error callback.
		listView.onRefreshStart();
		getData(ctx);// 获取帖子列表
		// Categories are requested with the same w, so they come for the same area.
		getTypeData(ctx);// 获取帖子分类
	}

	@OnClick({ R.id.backbutton, R.id.btn_add })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backbutton:
			finish();
			break;
		case R.id.btn_add:
			// 显示或收起分类列表
			typeListView.setVisibility(typeListView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			break;
		}
	}

	/**
	 * 获取帖子列表
	 */
	private void getData(final Context ctx) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("fun", "GetPostList");
		map.put("w", JSON.toJSONString(w));
		BGYVolley.startRequest(ctx, false, Url.REQUEST_URL_ROOT, map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Parsed posts are added even when none come back, so an empty page 1
						// clears the list.
						List<Post> listTemp = AnnoService.parsePostString(response);
						// Page 1 replaces the list, and any other page is appended to it.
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
						index = indexTemp;
						w.setPageIndex(index + "");
						listView.onRefreshComplete();
						UIUtil.showToast(ctx, "通讯错误请重试");
					}
				});
	}

	/**
	 * 获取帖子分类
	 */
	private void getTypeData(final Context ctx) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("fun", "GetPostType");
		map.put("w", JSON.toJSONString(w));
		BGYVolley.startRequest(ctx, false, Url.REQUEST_URL_ROOT, map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						typeList.clear();
						typeList.addAll(AnnoService.parsePostTypeString(response));
						typeAdapter.notifyDataSetChanged();
						// Recomputes the category list's height after the data changes, so the new
						// row count is reflected.
						typeAdapter.setListViewHeight(typeListView);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						UIUtil.showToast(ctx, "通讯错误请重试");
					}
				});
	}

	@OnItemClick(R.id.supportlistView)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent i = new Intent(ctx, PostDetailActivity.class);
		// 列表有下拉刷新头, 位置比 list 下标大 1
		i.putExtra("post", list.get(position - 1));
		startActivity(i);
	}

	/**
	 * 选中分类后发帖, 分类的 id 和名称随 post 传过去
	 */
	@OnItemClick(R.id.typeListView)
	public void onTypeClick(AdapterView<?> parent, View view, int position, long id) {
		Intent i = new Intent(ctx, PostAddActivity.class);
		// The category list has no header, so position indexes typeList directly. The chosen Post
		// carries the category ID and name to PostAddActivity under "post".
		i.putExtra("post", typeList.get(position));
		startActivity(i);
	}
}
