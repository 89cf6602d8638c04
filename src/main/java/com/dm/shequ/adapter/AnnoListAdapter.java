/*
 * Adapts a caller-owned list of notices to rows that show title, creation time and comment count.
 * The adapter keeps the same List reference, so the owner changes the list in place and then calls
 * notifyDataSetChanged. getView reuses recycled rows through a Holder stored in each view's tag.
 */
package com.dm.shequ.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dm.model.Anno;
import com.dm.shequ.R;

import java.util.List;

/**
 * 公告列表适配器, 行与公告卡片同一布局
 */
public class AnnoListAdapter extends BaseAdapter {

	private List<Anno> list;
	private LayoutInflater _inflater;

	public AnnoListAdapter(Context context, List<Anno> list) {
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
		// The position doubles as the item ID, so IDs do not stay the same when the list changes.
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			// Passing parent with attachToRoot false applies the parent's layout params without
			// adding the row to the list, which the ListView does itself.
			convertView = _inflater.inflate(R.layout.a, parent, false);
			holder = new Holder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.pinglunNo = (TextView) convertView.findViewById(R.id.pinglunNo);
			convertView.setTag(holder);
		} else {
			// A recycled row already holds its Holder, so no findViewById lookups are repeated.
			holder = (Holder) convertView.getTag();
		}
		Anno anno = list.get(position);
		holder.title.setText(anno.getTitle());
		holder.time.setText(anno.getCreateTime());
		holder.pinglunNo.setText(anno.getCommentNum());
		return convertView;
	}
}
