/*
 * Lists property-rights progress entries in the order given. The stage heading is drawn only on
 * the first row of each run of equal stage names, so the list must already be ordered by stage for
 * the grouping to read right. Rows are inflated once and then recycled through convertView.
 */
package com.dm.shequ.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dm.model.Chanquan;
import com.dm.shequ.R;

import java.util.List;

/**
 * 产权进度适配器: 按阶段分组, 阶段名只在与上一行不同时显示
 */
public class ChanquanListAdapter extends BaseAdapter {

	private List<Chanquan> list;
	private LayoutInflater _inflater;

	public ChanquanListAdapter(Context context, List<Chanquan> list) {
		this._inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// attachToRoot is false because the ListView adds the row itself.
			convertView = _inflater.inflate(R.layout.list_item_chanquan, parent, false);
		}
		Chanquan chanquan = list.get(position);
		TextView progressName = (TextView) convertView.findViewById(R.id.progressName);
		progressName.setText(chanquan.getProgressName());
		// Compares with the row above: for stages A, A, B the heading shows on rows 0 and 2 only.
		// Visibility is set in both branches because a recycled row may still carry the other
		// state.
		if (position > 0 && list.get(position - 1).getProgressName().equals(chanquan.getProgressName())) {
			progressName.setVisibility(View.GONE);
		} else {
			progressName.setVisibility(View.VISIBLE);
		}
		((TextView) convertView.findViewById(R.id.time)).setText(chanquan.getTime());
		((TextView) convertView.findViewById(R.id.year)).setText(chanquan.getYear());
		((TextView) convertView.findViewById(R.id.progress)).setText(chanquan.getProgress());
		((TextView) convertView.findViewById(R.id.name)).setText(chanquan.getName());
		return convertView;
	}
}
