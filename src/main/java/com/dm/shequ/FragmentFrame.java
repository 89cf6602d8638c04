/*
 * Hosts four child pages in a pager, switched by a row of four tabs that each pair an image with a
 * label. Tab clicks call setCurrentItem. The page-change listener then repaints every tab so only
 * the selected one shows its pressed image and blue label, and it sets the touch mode of the host
 * MainFrame's sliding menu. The page order built in setView is the contract shared by the click
 * handler and the listener. The tab views must be injected before setView attaches that listener.
 */
package com.dm.shequ;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.view.ControlScrollViewPager;
import com.evlenor.activity.frame.MainFrame;
import com.dm.shequ.adapter.ViewPagerAdapter;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class FragmentFrame extends BaseFragment {
    Context ctx;
    /**
     * Root view from onCreateView, kept so setView can find the pager, which is not injected.
     */
    View v;
    private ViewPagerAdapter mPageAdaper;
    /**
     * Looked up by hand in setView rather than injected, so it stays null until setView runs and
     * onClick depends on onCreateView having finished.
     */
    private ControlScrollViewPager mNewsViewPager;
    @ViewInject(R.id.oneView)
    private ImageView oneView;
    @ViewInject(R.id.twoView)
    private ImageView twoView;
    @ViewInject(R.id.threeView)
    private ImageView threeView;
    @ViewInject(R.id.fourView)
    private ImageView fourView;
    @ViewInject(R.id.wdfzlabel)
    private TextView wdfzlabel;
    @ViewInject(R.id.sqxxlabel)
    private TextView sqxxlabel;
    @ViewInject(R.id.hdzjlabel)
    private TextView hdzjlabel;
    @ViewInject(R.id.xqdslabel)
    private TextView xqdslabel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.activity_fragmentframe, container, false);
        ctx = getActivity();
        ViewUtils.inject(this, v);
        setView();
        return v;
    }

    @Override
    public void init() {

    }

    private void setView() {
        // 初始化View
        mNewsViewPager = (ControlScrollViewPager) v
                .findViewById(R.id.adViewPager);
        // Scrolling is switched off on the custom pager, so in this class pages change only
        // through the setCurrentItem calls in onClick.
        mNewsViewPager.setScrollable(false);
        // List order fixes the page index: 0 HouseActivity, 1 IndexActivity, 2 ShopsActivity, 3
        // ShopsMapActivity. onPageSelected and onClick both rely on these indices.
        List<BaseFragment> fragments = new ArrayList<BaseFragment>();
        fragments.add(new HouseActivity());
        fragments.add(new IndexActivity());
        fragments.add(new ShopsActivity());
        fragments.add(new ShopsMapActivity());
        // The child fragment manager is used because the pages are fragments nested inside this
        // one.
        mPageAdaper = new ViewPagerAdapter(ctx, getChildFragmentManager(),
                fragments);
        mNewsViewPager.setAdapter(mPageAdaper);
        // The listener is attached after this call, so it does not fire for the first page, and
        // the starting tab look comes from the layout.
        mNewsViewPager.setCurrentItem(0);
        mNewsViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {

            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            public void onPageSelected(int index) {
                // Page 0 highlights twoView and wdfzlabel, not oneView. Pages 0 and 1 map to the
                // tabs crosswise. Pages 0 to 2 set the sliding menu touch mode to full screen, and
                // page 3 sets it to none. Each branch casts the host to MainFrame, so any other
                // host activity throws ClassCastException.
                if (index == 0) {
                    // Each branch sets all four images and all four labels, so no highlight from
                    // an earlier selection survives.
                    oneView.setBackgroundResource(R.drawable.sqxx);
                    twoView.setBackgroundResource(R.drawable.wdfz_press);
                    threeView.setBackgroundResource(R.drawable.xqds);
                    fourView.setBackgroundResource(R.drawable.zbpt);
                    wdfzlabel.setTextColor(ctx.getResources().getColor(
                            R.color.blue));
                    sqxxlabel.setTextColor(ctx.getResources().getColor(
                            R.color.blank_color));
                    hdzjlabel.setTextColor(ctx.getResources().getColor(
                            R.color.blank_color));
                    xqdslabel.setTextColor(ctx.getResources().getColor(
                            R.color.blank_color));
                    ((MainFrame) getActivity()).getSlidingMenu()
                            .setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
                } else if (index == 1) {
                    // Page 1 presses oneView and turns sqxxlabel blue, while the twoView and
                    // wdfzlabel pair returns to normal.
                    oneView.setBackgroundResource(R.drawable.sqxx_press);
                    twoView.setBackgroundResource(R.drawable.wdfz);
                    threeView.setBackgroundResource(R.drawable.xqds);
                    fourView.setBackgroundResource(R.drawable.zbpt);
                    wdfzlabel.setTextColor(ctx.getResources().getColor(
                            R.color.blank_color));
                    sqxxlabel.setTextColor(ctx.getResources().getColor(
                            R.color.blue));
                    hdzjlabel.setTextColor(ctx.getResources().getColor(
                            R.color.blank_color));
                    xqdslabel.setTextColor(ctx.getResources().getColor(
                            R.color.blank_color));
                    ((MainFrame) getActivity()).getSlidingMenu()
                            .setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
                } else if (index == 2) {
                    // Page 2 pairs threeView's pressed image with hdzjlabel turning blue.
                    oneView.setBackgroundResource(R.drawable.sqxx);
                    twoView.setBackgroundResource(R.drawable.wdfz);
                    threeView.setBackgroundResource(R.drawable.xqds_press);
                    fourView.setBackgroundResource(R.drawable.zbpt);
                    wdfzlabel.setTextColor(ctx.getResources().getColor(
                            R.color.blank_color));
                    sqxxlabel.setTextColor(ctx.getResources().getColor(
                            R.color.blank_color));
                    hdzjlabel.setTextColor(ctx.getResources().getColor(
                            R.color.blue));
                    xqdslabel.setTextColor(ctx.getResources().getColor(
                            R.color.blank_color));
                    ((MainFrame) getActivity()).getSlidingMenu()
                            .setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
                } else if (index == 3) {
                    ((MainFrame) getActivity()).getSlidingMenu()
                            .setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
                    // Page 3 pairs fourView's pressed image with xqdslabel turning blue.
                    oneView.setBackgroundResource(R.drawable.sqxx);
                    twoView.setBackgroundResource(R.drawable.wdfz);
                    threeView.setBackgroundResource(R.drawable.xqds);
                    fourView.setBackgroundResource(R.drawable.zbpt_press);
                    wdfzlabel.setTextColor(ctx.getResources().getColor(
                            R.color.blank_color));
                    sqxxlabel.setTextColor(ctx.getResources().getColor(
                            R.color.blank_color));
                    hdzjlabel.setTextColor(ctx.getResources().getColor(
                            R.color.blank_color));
                    xqdslabel.setTextColor(ctx.getResources().getColor(
                            R.color.blue));
                }
            }

        });

    }

    /**
     * The button ids map crosswise like the images: two opens page 0 and one opens page 1, while
     * three and four go to pages 2 and 3. For example, tapping one selects IndexActivity, and
     * onPageSelected(1) then presses oneView and turns sqxxlabel blue.
     */
    @OnClick({ R.id.two, R.id.one, R.id.three, R.id.four })
    public void onClick(View v) {
        // The parameter v is the clicked view, not the root view field. Ids outside the four cases
        // do nothing.
        switch (v.getId()) {
            case R.id.two:
                mNewsViewPager.setCurrentItem(0);
                break;
            case R.id.one:
                mNewsViewPager.setCurrentItem(1);
                break;
            case R.id.three:
                mNewsViewPager.setCurrentItem(2);
                break;
            case R.id.four:
                mNewsViewPager.setCurrentItem(3);
                break;
        }

    }

}
