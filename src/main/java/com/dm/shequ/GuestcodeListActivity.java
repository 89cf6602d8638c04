/*
 * Lists the current user's visitor passes, with pull-to-refresh, an add button and item taps that
 * open a pass. getAnnoData posts w as JSON under "GetVisitorPassList"; page 1 responses replace
 * the rows. Nothing in this class moves index past 1, so each successful response replaces the
 * list. The receiver reloads whenever a "SheQuREFRESHLIST" broadcast arrives, such as the one sent
 * after a pass is added.
 */
package com.dm.shequ;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.android.util.SharedPreferenceUtils;
import com.android.util.UIUtil;
import com.android.view.PullListView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BGYVolley;
import com.evlenor.activity.frame.BaseActivity;
import com.evlenor.activity.frame.Url;
import com.dm.model.GuestCode;
import com.dm.model.Tiaojian;
import com.dm.service.AnnoService;
import com.dm.shequ.adapter.GuestcodeListAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(value = R.layout.activity_guestcodelist)
@SuppressLint("ValidFragment")
public class GuestcodeListActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {
    @ViewInject(value = R.id.supportlistView)
    private PullListView listView;
    private Context ctx;
    private List<GuestCode> list;
    private GuestcodeListAdapter adapter;
    /**
     * Request filter set up once in onCreate; only its page index changes afterwards.
     */
    private Tiaojian w;
    private int index = 1;
    private int indexTemp = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        ctx = this;
        w = new Tiaojian();
        list = new ArrayList<GuestCode>();
        // Page 1 with size 20 is set before the first request in setView reads w.
        w.setPageIndex("1");
        w.setPageSize("20");
        w.setUserID(SharedPreferenceUtils.getPrefString(ctx, "userInfo", "userID","1"));
        // Injection must precede setView, which uses the injected listView.
        ViewUtils.inject(this);
        setView();
    }

    /**
     * 绑定组件并获取组件实例
     */
    private void setView(){
        adapter = new GuestcodeListAdapter(ctx, list);
        listView.setAdapter(adapter);
        listView.setonRefreshListener(new PullListView.OnRefreshListener() {
            @Override
            public void onRefresh(){
                indexTemp = index;
                index = 1;
                w.setPageIndex(String.valueOf(index));
                getAnnoData(ctx);
            }
        });
        // Shows the refresh header for the initial load, which either callback of getAnnoData
        // closes.
        listView.onRefreshStart();
        getAnnoData(ctx);
        // The receiver is registered after the first request starts, and onDestroy unregisters it.
        IntentFilter filter = new IntentFilter("SheQuREFRESHLIST");
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    /**
     * 绑定所有按钮的点击监听
     *
     * @param v
     */
    @OnClick(value = { R.id.backbutton,R.id.add})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backbutton:
                finish();
                break;
            case R.id.add:
                Intent i = new Intent(ctx, GuestcodeAddActivity.class);
                startActivity(i);
                break;
            default:
                break;
        }
    }

    /**
     * 获取访客邀约码数据
     */
    private void getAnnoData(final Context ctx)
    {   	
        // Each call posts fun=GetVisitorPassList with w as JSON; the page is whatever w holds at
        // call time.
        final Map<String, String> map = new HashMap<String, String>();
        map.put("fun", "GetVisitorPassList");
        map.put("w", JSON.toJSONString(w));
    	BGYVolley.startRequest(ctx,false,Url.REQUEST_URL_ROOT, map,new Response.Listener<String>()
		             {
		                 @Override
		                 public void onResponse(String response){
		                     List<GuestCode> listTemp = AnnoService
		                             .parseGuestCodeString(response);
		                     // With index at 1 the old rows are cleared before the new ones are
		                     // added, so a refresh does not duplicate passes.
		                     if (index==1) {
		                         list.clear();
							}
		                     list.addAll(listTemp);
		                     // Unlike the function list, there is no empty-state hint here; an
		                     // empty response simply shows no rows.
		                     listView.onRefreshComplete();
		                     adapter.notifyDataSetChanged();
		                 }
		             }, new Response.ErrorListener()
		             {
		                 @Override
		                 public void onErrorResponse(VolleyError error){
		                     // Restores the saved page and closes both indicators; rows already
		                     // shown stay in place.
		                     index = indexTemp;
		                     w.setPageIndex(String.valueOf(index));
		                     listView.onLoadMoreComplete();
		                     listView.onRefreshComplete();
		                     adapter.notifyDataSetChanged();
		                     UIUtil.showToast(ctx,"通讯错误请重试");
		                 }
		             });
    }

    /**
     * 列表项点击，打开访客通行码详情
     */
    @Override
    @OnItemClick(value = R.id.supportlistView)
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id){
        Intent i = new Intent(ctx, GuestcodeShowActivity.class);
        // The clicked position is shifted down by one, so position 1 opens list element 0.
        i.putExtra("code",list.get(position-1));
        startActivity(i);
    }

    // 自定义广播接收器
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every broadcast this receiver gets reloads page 1, since the filter has only one
            // action.
            indexTemp = index;
            index = 1;
            w.setPageIndex(String.valueOf(index));
            getAnnoData(ctx);
        }
    };

}
