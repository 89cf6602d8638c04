// 替身(stand-in): XListView of the PLA library, not served by any registry; written from this app's calls.
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

import com.android.view.PullListView;
import com.huewu.pla.lib.internal.PLA_AdapterView;

/**
 * 下拉刷新/加载更多列表, 头部和底部都用 PullListView 的
 */
public class XListView extends PLA_AdapterView<ListAdapter> {

	private IXListViewListener listener;

	/** 刷新和加载更多的回调 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public XListView(Context context) {
		super(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	/** 开关下拉刷新手势 */
	public void setPullRefreshEnable(boolean enable) {
		if (enable) {
			setonRefreshListener(new PullListView.OnRefreshListener() {
				@Override
				public void onRefresh() {
					if (listener != null) {
						listener.onRefresh();
					}
				}
			});
		} else {
			setonRefreshListener(null);
		}
	}

	/** 开关底部加载更多 */
	public void setPullLoadEnable(boolean enable) {
		if (enable) {
			setOnLoadMoreListener(new PullListView.OnLoadMoreListener() {
				@Override
				public void onLoadMore() {
					if (listener != null) {
						listener.onLoadMore();
					}
				}
			});
		} else {
			removeFoodterViewAndListener();
		}
	}

	/** 只显示刷新中, 不回调 */
	public void startRefresh() {
		onRefreshStart();
	}

	public void stopRefresh() {
		onRefreshComplete();
	}

	public void stopLoadMore() {
		onLoadMoreComplete();
	}
}
