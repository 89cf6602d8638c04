/*
 * Pairs each announcement card with the announcement at the same index. instantiateItem records
 * every fragment the pager puts in place, keyed by position. finishUpdate runs after the pager's
 * transaction has built the views, and there it hooks a click on each recorded fragment's root
 * view. That click opens AnnoDeatil with the matching announcement under the "anno" extra. The
 * cards and the announcements are separate lists, tied only by index.
 */
package com.dm.shequ.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.dm.model.Anno;
import com.dm.shequ.AnnoDeatil;
import com.dm.shequ.BaseFragment;

import java.util.List;

/**
 * 公告卡片适配器: 第 i 张卡片显示第 i 条公告, 点击打开该公告
 */
public class AnnoViewPagerAdapter extends ViewPagerAdapter {

	/**
	 * The click listeners read this field only when clicked, so a change to the list shows on the
	 * next click without rebinding.
	 */
	private List<Anno> annoList;
	// 实际显示的卡片 (刷新后可能沿用原来的 Fragment)
	private SparseArray<Fragment> shown = new SparseArray<Fragment>();

	public AnnoViewPagerAdapter(Context ctx, FragmentManager fm, List<BaseFragment> fragments, List<Anno> annoList) {
		super(ctx, fm, fragments);
		this.annoList = annoList;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		// Keyed by position, so a page instantiated again replaces its older entry instead of
		// adding a second one.
		shown.put(position, fragment);
		return fragment;
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		super.finishUpdate(container);
		// 卡片的视图在这里才建好
		for (int i = 0; i < shown.size(); i++) {
			final int position = shown.keyAt(i);
			View v = shown.valueAt(i).getView();
			// A fragment whose view is not built yet is skipped here and gets its listener in a
			// later finishUpdate.
			if (v != null) {
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Guards against a card with no matching announcement: with three cards
						// but two announcements, the third card's click does nothing.
						if (position < annoList.size()) {
							Intent intent = new Intent(ctx, AnnoDeatil.class);
							intent.putExtra("anno", annoList.get(position));
							ctx.startActivity(intent);
						}
					}
				});
			}
		}
	}
}
