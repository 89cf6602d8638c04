// 替身(stand-in): android-wheel (kankan wheel widget), not served by any registry; written from this app's calls.
package com.talvevan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * 滚轮: 显示当前项的视图, 竖直拖动一个条目高度切换一项
 * (手指上移到下一项, 下移到上一项)。循环滚轮越界时回绕, 否则停在两端。
 */
public class WheelView extends FrameLayout {
	/** 条目尚未布局时按此高度 (dp) 计算一步 */
	private static final int DEFAULT_ITEM_DP = 40;
	/** 竖直移动超过此值 (dp) 才从子控件手里拦截 */
	private static final int DRAG_SLOP_DP = 8;

	private WheelTextAdapter adapter;
	private boolean cyclic;
	private int currentItem;
	private View itemView;

	private float anchorY;
	private float downY;
	private boolean dragging;

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewAdapter(WheelTextAdapter viewAdapter) {
		adapter = viewAdapter;
		removeAllViews();
		itemView = null;
		currentItem = normalize(currentItem);
		refresh();
	}

	public void setCyclic(boolean isCyclic) {
		cyclic = isCyclic;
	}

	/** 循环时越界回绕 (24 个小时里 24 变 0), 否则限制在 0 到 末项 */
	public void setCurrentItem(int index) {
		currentItem = normalize(index);
		refresh();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	private int count() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int normalize(int index) {
		int n = count();
		if (n <= 0) {
			return index;
		}
		if (cyclic) {
			int r = index % n;
			return r < 0 ? r + n : r;
		}
		return Math.max(0, Math.min(n - 1, index));
	}

	/** 显示当前项 */
	private void refresh() {
		if (count() <= 0) {
			return;
		}
		View v = adapter.getItem(currentItem, itemView, this);
		if (v != itemView) {
			removeAllViews();
			itemView = v;
			addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
					Gravity.CENTER));
		}
	}

	private float itemHeight() {
		if (itemView != null && itemView.getHeight() > 0) {
			return itemView.getHeight();
		}
		return DEFAULT_ITEM_DP * getResources().getDisplayMetrics().density;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			anchorY = downY;
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float slop = DRAG_SLOP_DP * getResources().getDisplayMetrics().density;
			if (Math.abs(ev.getY() - downY) >= slop) {
				dragging = true;
			}
			break;
		default:
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			anchorY = downY;
			return count() > 0;
		case MotionEvent.ACTION_MOVE:
			ViewParent parent = getParent();
			if (parent != null) {
				parent.requestDisallowInterceptTouchEvent(true);
			}
			// 每越过一个条目高度走一步, 不足一格的余量留到下次
			float h = itemHeight();
			float dy = ev.getY() - anchorY;
			while (dy <= -h) {
				step(1);
				anchorY -= h;
				dy += h;
			}
			while (dy >= h) {
				step(-1);
				anchorY += h;
				dy -= h;
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			return true;
		default:
			return true;
		}
	}

	private void step(int delta) {
		int n = count();
		if (n <= 0) {
			return;
		}
		int next = currentItem + delta;
		if (!cyclic && (next < 0 || next >= n)) {
			return;
		}
		setCurrentItem(next);
	}
}
