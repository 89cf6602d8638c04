/*
 * Home-screen fragment that loads data in a fixed chain: the user's area, then notices, then a
 * paged post list, all through one shared Tiaojian object sent as the "w" request parameter.
 * getAreaData picks the first returned area, stores it and calls getAnnoData. A successful notice
 * load rebuilds the notice pager through setViews, which requests posts. It also broadcasts an
 * action that this fragment's own receiver answers with a page-1 post request. Pull-to-refresh
 * restarts the chain at notices once an area is known, load-more advances the page counter, and a
 * failed post request rolls that counter back. A Handler cycles the notice pager until onDestroy
 * removes its pending message.
 */
package com.dm.shequ;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.util.LogUtil;
import com.android.util.SharedPreferenceUtils;
import com.android.util.StringUtil;
import com.android.util.UIUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BGYVolley;
import com.evlenor.activity.frame.Url;
import com.dm.model.Anno;
import com.dm.model.Area;
import com.dm.model.Post;
import com.dm.model.Tiaojian;
import com.dm.service.AnnoService;
import com.dm.shequ.adapter.AnnoViewPagerAdapter;
import com.dm.shequ.adapter.WaterfallAdapter;
import com.dm.xmpp.XmppConnection;
import com.huewu.pla.lib.internal.PLA_AdapterView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

/**
 * APP首页
 *
 */
@SuppressLint("ValidFragment")
public class IndexActivity extends BaseFragment implements XListView.IXListViewListener {
    /**
     * Notice pager; setViews gives it a new adapter on every successful notice load, and mHandler
     * advances it.
     */
    @ViewInject(R.id.adViewPager)
    private ViewPager mNewsViewPager;
    /**
     * image1 to image3 are the page dots; setViews shows one per notice, at most three, and
     * onPageSelected marks the selected one.
     */
    @ViewInject(R.id.image1)
    private ImageView image1;
    @ViewInject(R.id.image2)
    private ImageView image2;
    @ViewInject(R.id.image3)
    private ImageView image3;
    /**
     * Post list; it also carries the pull-to-refresh and load-more indicators that the request
     * callbacks stop.
     */
    @ViewInject(R.id.list)
    private XListView waterfallView;
    @ViewInject(R.id.anno_more)
    private ImageButton more;
    /**
     * Shows the name of the first area returned by getAreaData.
     */
    @ViewInject(R.id.projectName)
    private TextView projectName;
    private View rootView;
    /**
     * mHandler reads its page count; cycling messages are only queued in setViews after this
     * adapter is assigned.
     */
    private AnnoViewPagerAdapter mPageAdaper;
    private Context ctx;
    //瀑布流
    private int index = 1;// 当前序号
    /**
     * Page saved before a refresh or load-more changes index; the getPostData error path restores
     * index from it. Example: at index 3, load-more sets indexTemp to 3 and index to 4; if that
     * request fails, index and the requested page go back to 3, so the next load-more asks for
     * page 4 again.
     */
    private int indexTemp = 1;// 重试时使用的序号
    /**
     * Request condition shared by all three requests and serialized with fastjson. getAreaData
     * sets its area ID, and getAnnoData resets its page index to 1 and size to 20, which the post
     * requests that follow then also use.
     */
    private Tiaojian tiaojian;
    //帖子列表
    private List<Post> postList;
    /**
     * Holds the same postList instance, so getPostData changes that list in place and then
     * notifies the adapter; postList must not be reassigned.
     */
    private WaterfallAdapter adapter;
    /**
     * Replaced on each area response; only its first entry is read.
     */
    private ArrayList<Area> areaList;
    //公告列表
    private List<Anno> annoList;
    /**
     * Empty until an area has loaded; onRefresh uses it to decide whether the area must be fetched
     * first.
     */
    private String areaid = "";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.activity_index, container, false);
        ctx = getActivity();
        XmppConnection.setCtx(ctx);
        //初始化
        ViewUtils.inject(this, rootView);
        tiaojian = new Tiaojian();
        tiaojian.setPageSize("20");
        areaList = new ArrayList<Area>();
        //帖子列表
        postList = new ArrayList<Post>();
        //公告列表
        annoList = new ArrayList<Anno>();

        // Registered on the host activity and unregistered in onDestroy; getAnnoData sends this
        // same action after each successful notice load.
        IntentFilter filter = new IntentFilter("SheQuREFRESHLIST");
        ctx.registerReceiver(receiver, filter);
        // setView runs after view injection because it configures the injected list, and the
        // adapter must exist before any post response calls notifyDataSetChanged.
        setView();
        // Starts the load chain: area, then notices, then posts.
        getAreaData(ctx);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.i("来到这里");
        ctx.unregisterReceiver(receiver);
        // mHandler re-posts message 1 every 5 s, so removing it here stops the pager cycle from
        // touching a destroyed view.
        mHandler.removeMessages(1);
    }

    // 初始化列表视图
    private void setView() {
        waterfallView.setPullRefreshEnable(true);
        waterfallView.setPullLoadEnable(true);
        // Both pull gestures call back into onRefresh and onLoadMore of this class.
        waterfallView.setXListViewListener(this);

        waterfallView
                .setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(PLA_AdapterView<?> parent,
                                            View view, int position, long id) {
                        // Position 0 is the list header, so item positions are shifted by one:
                        // position 1 opens postList.get(0). The header and any position past the
                        // last post are ignored.
                        if (position > 0 && position <= postList.size()) {
                            Intent intent = new Intent(ctx,
                                    PostDetailActivity.class);
                            intent.putExtra("post", postList.get(position - 1));
                            startActivity(intent);
                        }
                    }
                });
        adapter = new WaterfallAdapter(ctx, getChildFragmentManager(), postList);
        waterfallView.setAdapter(adapter);
    }

    /**
     * 刷新公共告示数据
     *
     * @param isInit 是否需要弹出进度条
     */
    private void setViews(final boolean isInit) {
        // isInit is true when notices were loaded via getAreaData, and false when onRefresh
        // reloaded them directly.
        if (isInit) {
            waterfallView.startRefresh();
        }
        List<BaseFragment> fragments = new ArrayList<BaseFragment>();// 广告页面列表
        image1.setVisibility(View.GONE);
        image2.setVisibility(View.GONE);
        image3.setVisibility(View.GONE);
        // One pager card and one visible dot per notice, capped at three. Two notices give
        // FragmentA and FragmentB, with dots 1 and 2 shown and dot 3 hidden.
        if (annoList.size() > 0) {
            fragments.add(new FragmentA());
            image1.setVisibility(View.VISIBLE);
            if (annoList.size() > 1) {
                fragments.add(new FragmentB());
                image2.setVisibility(View.VISIBLE);
                if (annoList.size() > 2) {
                    fragments.add(new FragmentC());
                    image3.setVisibility(View.VISIBLE);
                }
            }

        }
        // A new adapter replaces the old one on every call, and the pager goes back to the first
        // card.
        mPageAdaper = new AnnoViewPagerAdapter(ctx, getChildFragmentManager(), fragments,
                annoList);
        mNewsViewPager.setAdapter(mPageAdaper);
        mNewsViewPager.setCurrentItem(0);
        // Only the isInit path queues the cycling message and sets the dot listener; the direct
        // refresh path skips it, so those refreshes queue no extra cycling messages.
        if (isInit) {
            // 设置发送Hanlder消息来改变当前的图片
            mHandler.sendEmptyMessageDelayed(1, 3000);
            mNewsViewPager.setOnPageChangeListener(pageChangeListener);
        }
        //获取详情数据
        getPostData(ctx);
    }

    /**
     * Each id opens one screen: logout opens PostListActivity, anno_more opens AnnoListActivity
     * and functionBtn opens FunctionListActivity.
     */
    @OnClick(value = {R.id.logout, R.id.anno_more, R.id.functionBtn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.logout:
                Intent intent = new Intent(ctx, PostListActivity.class);
                startActivity(intent);
                break;
            case R.id.anno_more:
                Intent annoIntent = new Intent(ctx, AnnoListActivity.class);
                ctx.startActivity(annoIntent);
                break;
            case R.id.functionBtn:
                Intent functionIntent = new Intent(ctx, FunctionListActivity.class);
                startActivity(functionIntent);
                break;
        }
    }

    /**
     * 广播接收
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // getAnnoData sends this action after each successful notice load. The counter
            // restarts at 1, and the old value is kept in indexTemp so a failed request can
            // restore it. Page 1 then replaces the post list.
            if (intent.getAction().equals("SheQuREFRESHLIST"))// 查询到了新数据
            {
                // 记录原重试数据
                indexTemp = index;
                // 从新开始，第一页
                index = 1;
                tiaojian.setPageIndex("1");
                getPostData(ctx);
            }
        }

    };
    /**
     * 一个Hander用来循环显示广告页面
     */
    private Handler mHandler = new Handler() {
        // Cycles the pager through its cards: the first switch comes 3 s after the first load,
        // then one every 5 s. Example with three cards: 0 → 1 → 2 → 0.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:// 消息1，改变广告视图页
                    // 记录当前的页面位置
                    int totalcount = mPageAdaper.getCount();
                    int currentItem = mNewsViewPager.getCurrentItem();
                    // Example: with three cards, current item 2 gives 2 + 1 == 3, so it wraps to 0.
                    int nextItem = currentItem + 1 == totalcount ? 0 : currentItem + 1;
                    mNewsViewPager.setCurrentItem(nextItem, true);
                    // Re-queues itself. With a single card the computed next item is 0 each time,
                    // so the pager stays put.
                    sendEmptyMessageDelayed(1, 5000);
                    break;
            }
        }
    };

    // 广告ViewPager滚动的监听事件
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // For positions 0 to 2 exactly one dot gets the selected drawable; any other position
            // leaves the dots unchanged.
            if (position == 0) {
                image1.setBackgroundResource(R.drawable.dot_selected);
                image2.setBackgroundResource(R.drawable.dot_common);
                image3.setBackgroundResource(R.drawable.dot_common);
            } else if (position == 1) {
                image1.setBackgroundResource(R.drawable.dot_common);
                image2.setBackgroundResource(R.drawable.dot_selected);
                image3.setBackgroundResource(R.drawable.dot_common);
            } else if (position == 2) {
                image1.setBackgroundResource(R.drawable.dot_common);
                image2.setBackgroundResource(R.drawable.dot_common);
                image3.setBackgroundResource(R.drawable.dot_selected);
            }
        }

    };

    /**
     * 获取公告数据
     *
     * @param needProgress 是否需要进度条
     */
    private void getAnnoData(final Context ctx, final boolean needProgress) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("fun", "GetNoticeList");
        // Resets paging on the shared tiaojian, so the post requests that follow also ask for page
        // 1 with size 20.
        tiaojian.setPageIndex("1");
        tiaojian.setPageSize("20");
        map.put("w", JSON.toJSONString(tiaojian));
        // needProgress is passed to BGYVolley as its progress flag and later to setViews as
        // isInit.
        BGYVolley.startRequest(ctx, needProgress, Url.REQUEST_URL_ROOT, map,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        //解析公告数据
                        List<Anno> list = AnnoService.parseAnnoString(response);

                        // Replaced in place because setViews builds the new pager adapter from
                        // this list.
                        annoList.clear();
                        annoList.addAll(list);
                        setViews(needProgress);
                        // Caches the raw response in preferences under annoString.
                        SharedPreferenceUtils.setPrefString(ctx,
                                "annoString", "annoString", response);
                        // Reaches this fragment's receiver, which requests post page 1.
                        Intent intent = new Intent("SheQuREFRESHLIST");
                        ctx.sendBroadcast(intent);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On the first-load path setViews has not yet started the refresh
                        // indicator, because it only runs on success, so only the pull-refresh
                        // path needs the indicators stopped.
                        if (!needProgress) {
                            waterfallView.stopRefresh();
                            waterfallView.stopLoadMore();
                        }
                        UIUtil.showToast(ctx, "通讯错误请重试");
                    }
                });
    }


    /**
     * 获取楼盘数据
     */
    private void getAreaData(final Context ctx) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("fun", "GetArean");
        map.put("w", JSON.toJSONString(tiaojian));
        BGYVolley.startRequest(ctx, Url.REQUEST_URL_ROOT, map,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ArrayList<Area> listTemp = AnnoService
                                .parseAreaString(response);
                        areaList.clear();
                        areaList.addAll(listTemp);
                        // Only the first area is used. Its ID goes into tiaojian for every later
                        // request and, with its name, into the userInfo preferences; then notices
                        // load with needProgress true.
                        if (!areaList.isEmpty()) {
                            tiaojian.setAreaID(areaList.get(0).getAreaID());
                            projectName.setText(areaList.get(0).getAreaName());
                            areaid = areaList.get(0).getAreaID();
                            SharedPreferenceUtils.setPrefString(ctx, "userInfo",
                                    "areaID", areaList.get(0).getAreaID());
                            SharedPreferenceUtils.setPrefString(ctx, "userInfo",
                                    "areaName", areaList.get(0).getAreaName());
                            getAnnoData(ctx, true);
                        } else {
                            // With no area the chain stops here, and the indicators are cleared.
                            waterfallView.stopRefresh();
                            waterfallView.stopLoadMore();
                            UIUtil.showToast(ctx, "获取楼盘数据位空");
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        waterfallView.stopRefresh();
                        waterfallView.stopLoadMore();
                        UIUtil.showToast(ctx, "通讯错误请重试");
                    }
                });
    }

    /**
     * 网络请求获取详情数据
     *
     * @param ctx
     */
    private void getPostData(final Context ctx) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("fun", "GetPostList");
        map.put("w", JSON.toJSONString(tiaojian));
        // The progress flag is false; the list's own indicators show loading.
        BGYVolley.startRequest(ctx, false, Url.REQUEST_URL_ROOT, map,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        ArrayList<Post> listTemp = AnnoService
                                .parsePostString(response);
                        // Page 1 replaces the list; higher pages are appended. A failed request
                        // leaves the list unchanged, rolls the page back and stops both indicators.
                        if (index == 1) {
                            postList.clear();
                        }
                        postList.addAll(listTemp);
                        waterfallView.stopRefresh();
                        waterfallView.stopLoadMore();
                        adapter.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // 回到请求前的页, 下次加载更多重试该页
                        index = indexTemp;
                        // Example: a refresh from index 3 that fails sets index and tiaojian back
                        // to 3. The list keeps its pages, and the next load-more asks for page 4.
                        tiaojian.setPageIndex(index + "");
                        waterfallView.stopRefresh();
                        waterfallView.stopLoadMore();
                        adapter.notifyDataSetChanged();
                        UIUtil.showToast(ctx, "通讯错误请重试");
                    }
                });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the support Fragment's private child-manager field by reflection, so a later
        // getChildFragmentManager call builds a new manager instead of reusing one tied to the
        // detached host. If the field is missing, detaching throws.
        try {
            Field childFragmentManager = Fragment.class
                    .getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 公告和广告下拉刷新
     */
    @Override
    public void onRefresh() {
        LogUtil.i("来到这里");
        // 记录原重试数据
        indexTemp = index;
        // 从新开始，第一页
        index = 1;
        tiaojian.setPageIndex("1");
        // With a known area only notices reload, with needProgress false, which rebuilds the pager
        // and reloads posts; without one the whole chain restarts from the area request.
        if (StringUtil.isNotNullOrEmpty(areaid)) {
            getAnnoData(ctx, false);
        } else {
            getAreaData(ctx);
        }
    }

    /**
     * 详情加载更多
     */
    @Override
    public void onLoadMore() {
        // 记录原重试数据
        indexTemp = index;
        // Example: after page 2 has loaded, index becomes 3, and page 3 is appended on success.
        index++;
        tiaojian.setPageIndex(index + "");
        getPostData(ctx);
    }

    /**
     * Left empty; this fragment does its setup in onCreateView.
     */
    @Override
    public void init() {
    }

}
