package com.dm.shequ.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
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

	private List<Anno> annoList;

	public AnnoViewPagerAdapter(Context ctx, FragmentManager fm, List<BaseFragment> fragments, List<Anno> annoList) {
		super(ctx, fm, fragments);
		this.annoList = annoList;
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		super.finishUpdate(container);
		// 卡片的视图在这里才建好
		for (int i = 0; i < fragments.size() && i < annoList.size(); i++) {
			View v = fragments.get(i).getView();
			if (v != null) {
				final Anno anno = annoList.get(i);
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(ctx, AnnoDeatil.class);
						intent.putExtra("anno", anno);
						ctx.startActivity(intent);
					}
				});
			}
		}
	}
}
