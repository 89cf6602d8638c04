/*
 * Lists the user's repair requests in pages of 20 and lets the user pull to refresh, load more,
 * open a detail screen or start a new request. Pull-to-refresh and the "SheQuREFRESHLIST"
 * broadcast both reset the page to 1. Load-more moves to the next page. Each request sends the
 * shared Tiaojian filter w as JSON, and its page index is kept in step with index. A full page
 * clears the list on page 1 and installs the load-more listener. A short page removes the footer,
 * which ends paging. A failed request rolls index back to the page it had before the request.
 */
package com.dm.shequ;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.android.util.AppHelper;
import com.android.util.LogUtil;
import com.android.util.SharedPreferenceUtils;
import com.android.util.UIUtil;
import com.android.view.PullListView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BGYVolley;
import com.evlenor.activity.frame.BaseActivity;
import com.evlenor.activity.frame.Url;
import com.dm.model.Repair;
import com.dm.model.Tiaojian;
import com.dm.service.AnnoService;
import com.dm.shequ.adapter.RepairListAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 报修列表界面
@ContentView(R.layout.activity_repairlist)
public class RepairListActivity extends BaseActivity {
	@ViewInject(R.id.list)
	private PullListView listView;// 报修列表
	@ViewInject(R.id.baoxiu)
	private ImageView baoxiu;// 添加报修
	@ViewInject(R.id.backbutton)
	private ImageButton backbutton;
	private Context ctx;
	private List<Repair> list;
	private RepairListAdapter adapter;
	/**
	 * The current 1-based page number, copied into w before every request.
	 */
	private int index = 1;
	/**
	 * The page number from before the last request, restored if that request fails.
	 */
	private int indexTemp = 1;
	/**
	 * The filter object sent with every request; its page size, user ID and page index all change
	 * the server query.
	 */
	private Tiaojian w;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		ViewUtils.inject(this);
		setView();
	}

	private void setView() {
		list = new ArrayList<Repair>();
		adapter = new RepairListAdapter(ctx, list);
		listView.setAdapter(adapter);

		listView.setonRefreshListener(new PullListView.OnRefreshListener() {
			public void onRefresh() {
				indexTemp = index;
				index = 1;
				w.setPageIndex(index + "");
				getData(ctx);
			}
		});
		IntentFilter filter = new IntentFilter("SheQuREFRESHLIST");
		registerReceiver(receiver, filter);
		listView.onRefreshStart();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				try {
					Intent i = new Intent(ctx, RepairDetailActivity.class);
						// The list position is shifted down by one before indexing, so position 1
						// opens list[0]. Any exception, such as an index out of range, is
						// swallowed and the tap does nothing.
						i.putExtra("repair", list.get(position-1));
					startActivity(i);
				} catch (Exception e) {

				}
			};
		});
		w = new Tiaojian();
		w.setPageSize("20");
		// The user ID comes from the "userInfo" preferences, with "1" when none is stored.
		w.setUserID(SharedPreferenceUtils.getPrefString(ctx, "userInfo",
				"userID", "1"));
		this.getData(ctx);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in setView, so the receiver does not outlive the activity.
		unregisterReceiver(receiver);
	}

	@OnClick({ R.id.backbutton, R.id.baoxiu })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backbutton:
			this.finish();
			break;
		case R.id.baoxiu:
			Intent i = new Intent(ctx,RepairAddActivity.class);
			startActivity(i);
			break;
		default:
			break;
		}
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("SheQuREFRESHLIST")) {
				indexTemp = index;
				index = 1;
				w.setPageIndex(index + "");
				getData(ctx);
			}
		}
	};

	private void getData(final Context ctx) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("fun", "GetRepairList");
		map.put("w", JSON.toJSONString(w));
		LogUtil.i(JSON.toJSONString(w));

		BGYVolley.startRequest(ctx, false, Url.REQUEST_URL_ROOT, map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						ArrayList<Repair> listTemp = AnnoService
								.parseRepairString(response);
						// 20 matches the page size set on w, so a full page means another page may
						// follow. For 45 items: page 1 brings 20, the list is cleared and the
						// listener installed; page 2 appends 20; page 3 brings 5, which are
						// appended and paging stops, leaving 45 rows.
						if (listTemp.size() >= 20) {
							if (index == 1) {
								list.clear();
								listView.removeFoodterViewAndListener();
								listView
										.setOnLoadMoreListener(new PullListView.OnLoadMoreListener() {
											public void onLoadMore() {
												indexTemp = index;
												index = index + 1;
												w.setPageIndex(index + "");
												getData(ctx);
											}
										});
							}
						} else {
							// A short page is the last one: the footer and listener go, so paging stops.
							if (index == 1) {
								list.clear();
							}
							listView.removeFoodterViewAndListener();
						}
						// New rows are appended after any page-1 clear, so a refresh replaces the
						// list while load-more extends it.
						list.addAll(listTemp);
						listView.onLoadMoreComplete();
						listView.onRefreshComplete();
						adapter.notifyDataSetChanged();
						AppHelper.hideBoard(ctx);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// For example, a load-more from page 2 sets indexTemp to 2 and index to 3;
						// if it fails, index goes back to 2 and the next load-more asks for page 3
						// again.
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
