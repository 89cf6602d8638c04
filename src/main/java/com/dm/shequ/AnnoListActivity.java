/*
 * Loads the notice list page by page with the shared query object w and opens AnnoDeatil for a
 * tapped row. onCreate fixes page 1 and size 20, injects the views, and setView starts a load at
 * once and again on every pull-to-refresh. getAnnoData clears the list only when index is 1,
 * appends the parsed notices, and on a network error restores the page saved in indexTemp.
 */
package com.dm.shequ;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.android.util.UIUtil;
import com.android.view.PullListView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BGYVolley;
import com.evlenor.activity.frame.BaseActivity;
import com.evlenor.activity.frame.Url;
import com.dm.model.Anno;
import com.dm.model.Tiaojian;
import com.dm.service.AnnoService;
import com.dm.shequ.adapter.AnnoListAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_annolist)
@SuppressLint("ValidFragment") 
public class AnnoListActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	private Context ctx;
	private AnnoListAdapter adapter;
	private List<Anno> list;
	private Tiaojian w;
	/**
	 * index is the page being requested; indexTemp remembers the previous page so a failed load
	 * can put it back.
	 */
	private int index = 1, indexTemp = 1;
	@ViewInject(R.id.supportlistView)
	private PullListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		w = new Tiaojian();
		list = new ArrayList<Anno>();
		w.setPageIndex("1");
		w.setPageSize("20");
		ViewUtils.inject(this);
		setView();
	}

	private void setView() {
		adapter = new AnnoListAdapter(ctx, list);
		listView.setAdapter(adapter);
		listView.setonRefreshListener(new PullListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				indexTemp = index;
				index = 1;
				w.setPageIndex(index + "");
				getAnnoData(ctx);
			}
		});
		// Starts the indicator and the first load right away; the callbacks in getAnnoData are
		// what stop it.
		listView.onRefreshStart();
		getAnnoData(ctx);// 获取公告列表
	}

	@OnClick({R.id.backbutton})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backbutton:
			finish();
			break;
		
		}
	}

	/**
	 * 获取公告数据
	 * 
	 * @param ctx
	 */
	private void getAnnoData(final Context ctx) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("fun", "GetNoticeList");
		map.put("w",
				JSON.toJSONString(w));
		BGYVolley.startRequest(ctx, false, Url.REQUEST_URL_ROOT, map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// The parsed notices are appended after an optional clear, so page 1
						// replaces the list and any later page extends it.
						List<Anno> listTemp=AnnoService.parseAnnoString(response);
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
						// Restores the page number used before the refresh and writes it back into
						// w so the next request matches.
						index = indexTemp;
						w.setPageIndex(index + "");
						listView.onLoadMoreComplete();
						listView.onRefreshComplete();
						adapter.notifyDataSetChanged();
						UIUtil.showToast(ctx, "通讯错误请重试");
					}
				});

	}

	@Override
	@OnItemClick({R.id.supportlistView})
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		Intent i=new Intent(ctx,AnnoDeatil.class);
		// Subtracting one maps list position 1 to list index 0, so the offset assumes the list
		// view shows one row ahead of the data.
		i.putExtra("anno", list.get(position-1));
		startActivity(i);
	}
}
