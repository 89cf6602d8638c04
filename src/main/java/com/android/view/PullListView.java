package com.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dm.shequ.R;

/**
 * 下拉刷新 + 点击加载更多的 ListView
 * 头部固定占第0行 (不可点击), 所以数据行的 position 比数据下标大1
 */
public class PullListView extends ListView {

	// 头部状态
	private static final int NORMAL = 0;
	private static final int PULL = 1;
	private static final int RELEASE = 2;
	private static final int REFRESHING = 3;
	// 下拉超过此距离(dp)松手才刷新
	private static final int PULL_DISTANCE_DP = 60;

	private View header;
	private TextView headerText;
	private View footer;
	private TextView footerText;

	private OnRefreshListener refreshListener;
	private OnLoadMoreListener loadMoreListener;

	private int state = NORMAL;
	private int threshold;
	// 本次按下是否在顶部
	private boolean tracking;
	private float startY;
	private boolean footerAdded;
	private boolean loading;

	/** 下拉刷新回调 */
	public interface OnRefreshListener {
		void onRefresh();
	}

	/** 加载更多回调 */
	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	public PullListView(Context context) {
		super(context);
		init(context);
	}

	public PullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		threshold = (int) (PULL_DISTANCE_DP * context.getResources().getDisplayMetrics().density + 0.5f);
		LayoutInflater inflater = LayoutInflater.from(context);
		header = inflater.inflate(R.layout.pull_list_header, this, false);
		headerText = (TextView) header.findViewById(R.id.pull_header_text);
		// 头部在 setAdapter 之前加入, 不可点击
		addHeaderView(header, null, false);

		footer = inflater.inflate(R.layout.pull_list_footer, this, false);
		footerText = (TextView) footer.findViewById(R.id.pull_footer_text);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 加载中不重复请求
				if (loadMoreListener != null && !loading) {
					loading = true;
					footerText.setText("正在加载...");
					loadMoreListener.onLoadMore();
				}
			}
		});
	}

	/** 设置下拉刷新回调, 为 null 时没有下拉手势 */
	public void setonRefreshListener(OnRefreshListener listener) {
		this.refreshListener = listener;
	}

	/** 只显示刷新中, 不回调 (调用方随后自己请求数据) */
	public void onRefreshStart() {
		tracking = false;
		setState(REFRESHING);
	}

	/** 刷新结束, 头部恢复 */
	public void onRefreshComplete() {
		setState(NORMAL);
	}

	/** 设置加载更多, 并加上底部 */
	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		this.loadMoreListener = listener;
		if (!footerAdded) {
			addFooterView(footer, null, false);
			footerAdded = true;
		}
		onLoadMoreComplete();
	}

	/** 加载结束, 底部文字恢复 */
	public void onLoadMoreComplete() {
		loading = false;
		footerText.setText("加载更多");
	}

	/** 去掉底部和加载更多回调 */
	public void removeFoodterViewAndListener() {
		if (footerAdded) {
			removeFooterView(footer);
			footerAdded = false;
		}
		loadMoreListener = null;
		loading = false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 在分发处跟踪, 按在子项上也能下拉
		if (refreshListener != null) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				tracking = state != REFRESHING && isAtTop();
				startY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (tracking) {
					float dy = ev.getY() - startY;
					if (dy > 0) {
						setState(dy >= threshold ? RELEASE : PULL);
						header.setPadding(0, (int) (dy / 3), 0, 0);
					} else {
						setState(NORMAL);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				if (tracking) {
					tracking = false;
					if (ev.getY() - startY >= threshold) {
						setState(REFRESHING);
						refreshListener.onRefresh();
					} else {
						setState(NORMAL);
					}
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				if (tracking) {
					tracking = false;
					setState(NORMAL);
				}
				break;
			default:
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	// 列表是否在最顶端
	private boolean isAtTop() {
		if (getFirstVisiblePosition() != 0) {
			return false;
		}
		return getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop();
	}

	private void setState(int newState) {
		state = newState;
		switch (newState) {
		case PULL:
			headerText.setVisibility(View.VISIBLE);
			headerText.setText("下拉刷新");
			break;
		case RELEASE:
			headerText.setVisibility(View.VISIBLE);
			headerText.setText("松开刷新");
			break;
		case REFRESHING:
			header.setPadding(0, 0, 0, 0);
			headerText.setVisibility(View.VISIBLE);
			headerText.setText("正在刷新...");
			break;
		default:
			header.setPadding(0, 0, 0, 0);
			headerText.setVisibility(View.GONE);
			headerText.setText("下拉刷新");
			break;
		}
	}
}
