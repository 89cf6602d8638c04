// 替身(stand-in): PLA_AdapterView of the PLA library, not served by any registry; written from this app's calls.
package com.huewu.pla.lib.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.android.view.PullListView;

/**
 * 单列即可: 在 PullListView 上加 PLA 风格的点击回调
 * position 不做换算 (下拉头部占第0行)
 */
public class PLA_AdapterView<T extends Adapter> extends PullListView {

	/** 列表项点击回调 */
	public interface OnItemClickListener {
		void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id);
	}

	public PLA_AdapterView(Context context) {
		super(context);
	}

	public PLA_AdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PLA_AdapterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 转接到 ListView 的列表项点击 */
	public void setOnItemClickListener(final PLA_AdapterView.OnItemClickListener listener) {
		if (listener == null) {
			super.setOnItemClickListener((AdapterView.OnItemClickListener) null);
			return;
		}
		super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onItemClick(PLA_AdapterView.this, view, position, id);
			}
		});
	}
}
