/*
 * Serves a fixed list of fragments to a ViewPager, one page per entry in list order. Subclasses
 * reach the list and the context through the protected fields.
 */
package com.dm.shequ.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dm.shequ.BaseFragment;

import java.util.List;

/**
 * 页面适配器, 每页一个 BaseFragment
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

	protected List<BaseFragment> fragments;
	protected Context ctx;

	public ViewPagerAdapter(Context ctx, FragmentManager fm, List<BaseFragment> fragments) {
		super(fm);
		this.ctx = ctx;
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter asks for a page only when its fragment is not already in the
		// FragmentManager, so the same instance is reused.
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
