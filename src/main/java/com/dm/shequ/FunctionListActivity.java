/*
 * Shows a paged, pull-to-refresh list of activity entries fetched from the server, with three tab
 * buttons that switch the search filter and a button that opens the add screen. The shared
 * Tiaojian w carries page size, page index, area, user and search type. Every reload path sets its
 * page index first, then getData serializes w as JSON under the "GetActionList" call. index and
 * indexTemp hold the page just requested and the page to roll back to if that request fails. A
 * broadcast receiver, registered in setView and unregistered in onDestroy, reloads page 1 when
 * another screen signals a change.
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
import android.widget.TextView;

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
import com.evlenor.activity.frame.Constant;
import com.evlenor.activity.frame.Url;
import com.dm.model.Function;
import com.dm.model.Tiaojian;
import com.dm.service.AnnoService;
import com.dm.shequ.adapter.FunctionListAdapter;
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
 * 物管带您活动列表
 */
@SuppressLint("ValidFragment")
@ContentView(value = R.layout.activity_functionlist)
public class FunctionListActivity extends BaseActivity implements
        AdapterView.OnItemClickListener
{
    /**
     * Pull list whose header refresh and footer load-more both call getData; both callbacks of
     * getData close the refresh and load-more indicators.
     */
    @ViewInject(value = R.id.lv_list)
    private PullListView listView;
    /**
     * The three tab buttons are restyled together in onClick: the clicked one gets the pressed
     * background and white text, the other two the normal background and blue text.
     */
    @ViewInject(value = R.id.btn_new_function)
    private TextView     btn_new_function;
    @ViewInject(value = R.id.btn_my_function)
    private TextView     btn_my_function;
    @ViewInject(value = R.id.btn_join_function)
    private TextView     btn_join_function;
    /**
     * Empty-state hint, shown when a response leaves the list with no rows and hidden before each
     * reload.
     */
    @ViewInject(value = R.id.tips)
    private TextView     tips;
    private Context      ctx;
    /**
     * Backing rows for the adapter; mutated in place rather than replaced, and each change is
     * followed by notifyDataSetChanged.
     */
    private List<Function>   list;
    private FunctionListAdapter          adapter;
    /**
     * 1-based page most recently requested; load-more increments it and every reload path sets it
     * back to 1.
     */
    private int          index     = 1;
    /**
     * Page to restore if the current request fails; copied from index before a refresh or
     * load-more, and set to 1 on tab changes.
     */
    private int          indexTemp = 1;
    /**
     * Request filter shared by every getData call; its search type persists between requests, so a
     * pull refresh keeps the current tab's filter.
     */
    private Tiaojian           w;
    
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        ctx = this;
        // Injection must run before setView, which dereferences the injected listView and tips.
        ViewUtils.inject(this);
        setView();
    }
    
    /**
     * 绑定组件并获取组件实例
     */
    private void setView(){
        list = new ArrayList<Function>();
        adapter = new FunctionListAdapter(ctx, list);
        listView.setAdapter(adapter);
        // Pull-to-refresh remembers the current page for rollback, then reloads page 1 under the
        // current search type.
        listView.setonRefreshListener(new PullListView.OnRefreshListener()
        {
            
            @Override
            public void onRefresh(){
                indexTemp = index;
                index = 1;
                w.setPageIndex("1");
                tips.setVisibility(View.GONE);
                getData(ctx);
            }
        });
        // Two actions are handled by the receiver; they differ only in whether the search type is
        // reset to the new-tab value.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.refreshKPAction);
        filter.addAction("SheQuREFRESHLIST");
        ctx.registerReceiver(receiver, filter);
        w = new Tiaojian();
        // Page size 20 matches the full-page threshold checked in getData's response handler.
        w.setPageSize("20");
        w.setAreaID(SharedPreferenceUtils.getPrefString(ctx, "userInfo", "areaID"));
        w.setUserID(SharedPreferenceUtils.getPrefString(ctx, "userInfo", "userID", "1"));
        // Shows the refresh header for the initial load; getData's callbacks close it.
        listView.onRefreshStart();
        getData(ctx);
    }
    
    /**
     * 绑定所有按钮的点击监听
     *
     * @param v
     */
    @OnClick(value = { R.id.backbutton, R.id.btn_new_function,
            R.id.btn_my_function, R.id.btn_join_function , R.id.btn_add })
    public void onClick(View v){
        // The tabs differ in the search type sent to the server: empty for btn_new_function, "0"
        // for btn_my_function, "1" for btn_join_function.
        switch (v.getId()) {
            case R.id.backbutton:
                finish();
                break;
            case R.id.btn_new_function:
                btn_new_function.setBackgroundResource(R.drawable.btn_new_topic_pressed);
                btn_new_function.setTextColor(ctx.getResources().getColor(
                        R.color.white));
                btn_join_function.setBackgroundResource(R.drawable.btn_all_comment_normal);
                btn_join_function.setTextColor(ctx.getResources().getColor(
                        R.color.blue));
                btn_my_function.setBackgroundResource(R.drawable.btn_my_topic_normal);
                btn_my_function.setTextColor(ctx.getResources().getColor(
                        R.color.blue));
                // Each tab resets to page 1 and clears the rows at once, so the previous tab's
                // rows never show under the new one; a failed first page stays at page 1.
                indexTemp = 1;
                index = 1;
                w.setPageIndex("1");
                w.setSearchType("");
                list.clear();
                adapter.notifyDataSetChanged();
                tips.setVisibility(View.GONE);
                listView.onRefreshStart();
                getData(ctx);
                break;
            case R.id.btn_my_function:
                btn_my_function.setBackgroundResource(R.drawable.btn_my_topic_pressed);
                btn_my_function.setTextColor(ctx.getResources().getColor(
                        R.color.white));
                btn_new_function.setBackgroundResource(R.drawable.btn_new_topic_normal);
                btn_new_function.setTextColor(ctx.getResources().getColor(
                        R.color.blue));
                btn_join_function.setBackgroundResource(R.drawable.btn_all_comment_normal);
                btn_join_function.setTextColor(ctx.getResources().getColor(
                        R.color.blue));
                indexTemp = 1;
                index = 1;
                w.setPageIndex("1");
                w.setSearchType("0");
                list.clear();
                adapter.notifyDataSetChanged();
                listView.onRefreshStart();
                tips.setVisibility(View.GONE);
                getData(ctx);
                break;
            case R.id.btn_join_function:
                btn_join_function.setBackgroundResource(R.drawable.btn_all_comment_pressed);
                btn_join_function.setTextColor(ctx.getResources().getColor(
                        R.color.white));
                btn_new_function.setBackgroundResource(R.drawable.btn_new_topic_normal);
                btn_new_function.setTextColor(ctx.getResources().getColor(
                        R.color.blue));
                btn_my_function.setBackgroundResource(R.drawable.btn_my_topic_normal);
                btn_my_function.setTextColor(ctx.getResources().getColor(
                        R.color.blue));
                indexTemp = 1;
                index = 1;
                w.setPageIndex("1");
                w.setSearchType("1");
                tips.setVisibility(View.GONE);
                list.clear();
                adapter.notifyDataSetChanged();
                listView.onRefreshStart();
                getData(ctx);
                break;
            case R.id.btn_add:
                // Only starts the add screen; this list has no reload on return and reloads only
                // through the receiver.
                Intent i = new Intent(ctx, FunctionAddActivity.class);
                startActivity(i);
                break;
            default:
                break;
        }
    }
    
    /**
     * 获取物管带您活动列表数据
     */
    private void getData(final Context ctx){
        // Each call posts fun=GetActionList plus w as JSON, so w's page index at call time decides
        // which page comes back.
        final Map<String, String> map = new HashMap<String, String>();   	
        map.put("fun", "GetActionList");
        map.put("w", JSON.toJSONString(w));
        // Logs the JSON request filter that is sent.
        LogUtil.i(JSON.toJSONString(w));
        BGYVolley.startRequest(ctx,false,
                Url.REQUEST_URL_ROOT, map, new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response){
                    	ArrayList<Function> listTemp = AnnoService
                                    .parseFunctionString(response);
                        // A full page of 20 means more may follow, so load-more is enabled. A
                        // shorter page removes the footer and its listener.
                        if (listTemp.size() >= 20) 
                        {
                            // Only page 1 installs the load-more listener, after removing any
                            // earlier footer so listeners are not stacked; later full pages keep
                            // the one already attached. Example: 20 rows on page 1 clear the old
                            // rows and attach the listener, while 20 rows on page 2 are just
                            // appended.
                            if (index == 1) {
                                list.clear();
                                listView.removeFoodterViewAndListener();
                                listView.setOnLoadMoreListener(new PullListView.OnLoadMoreListener()
                                    {
                                        
                                        @Override
                                        public void onLoadMore()
                                        {
                                            // index is read when the footer fires, so after page 2
                                            // has loaded the next load-more requests page 3.
                                            indexTemp=index;
                                            index++;
                                            w.setPageIndex(String.valueOf(index));
                                            getData(ctx);
                                        }
                                    });
                            }
                        }
                        else {
                            // Example: 7 rows on page 1 replace the list and end paging; 7 rows on
                            // page 3 are appended to the earlier rows and end paging.
                            if (index == 1)
                            {
                                list.clear();
                            }
                            listView.removeFoodterViewAndListener();
                        }
                        list.addAll(listTemp);
                        // The hint depends on the total row count, so a short later page never
                        // shows it while earlier rows remain.
                        if (list.size() == 0) {
                            tips.setVisibility(View.VISIBLE);
                        }
                        // Both indicators are closed whichever one started the request.
                        listView.onLoadMoreComplete();
                        listView.onRefreshComplete();
                        adapter.notifyDataSetChanged();
                        // Hides the soft keyboard once results are shown.
                        AppHelper.hideBoard(ctx);
                    }
                }, new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error){
                        // Rolls the page back. Example: a failed page 3 (indexTemp 2) returns
                        // index and w to page 2, so the next load-more asks for page 3 again; rows
                        // already shown are kept.
                        index = indexTemp;
                        w.setPageIndex(String.valueOf(index));
                        listView.onLoadMoreComplete();
                        listView.onRefreshComplete();
                        adapter.notifyDataSetChanged();
                        UIUtil.showToast(ctx,
                                "通讯错误请重试");
                    }
                });
    }
    
    /**
     * 列表项点击，打开活动详情
     */
    @Override
    @OnItemClick(value = R.id.lv_list)
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id){
        Intent i = new Intent(ctx, FunctionDetailActivity.class);
        // The clicked position is shifted down by one before indexing the rows, so position 1
        // opens list element 0.
        i.putExtra("func", list.get(position - 1));
        startActivity(i);
    }
    
    // 自定义广播接收器
    BroadcastReceiver receiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent){
            String action = intent.getAction();
            // This action also resets the search type to the new-tab value "" before reloading
            // page 1, and does not change the tab buttons' styling.
            if (action.equals("SheQuREFRESHLIST")) 
            {
                indexTemp = index;
                index = 1;
                w.setPageIndex("1");
                w.setSearchType("");
                list.clear();
                adapter.notifyDataSetChanged();
                tips.setVisibility(View.GONE);
                listView.onRefreshStart();
                getData(ctx);
            }
            else if (action.equals(Constant.refreshKPAction)) {
                // This action keeps the current search type and reloads page 1 of the selected
                // tab.
                indexTemp = index;
                index = 1;
                w.setPageIndex("1");
                list.clear();
                adapter.notifyDataSetChanged();
                tips.setVisibility(View.GONE);
                listView.onRefreshStart();
                getData(ctx);
            }
        }
    };
    
    /**
     * 生命周期销毁时被调用的方法
     */
    @Override
    public void onDestroy(){
        super.onDestroy();
        // Pairs with the registration in setView; without it the receiver would stay registered
        // after the activity is destroyed.
        ctx.unregisterReceiver(receiver);
    }
}
