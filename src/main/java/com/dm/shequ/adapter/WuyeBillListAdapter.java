/*
 * Gives the bill list one row per WuyeBill in the shared list_item_row layout. Count, item and id
 * come from the list and the row index.
 */
package com.dm.shequ.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dm.model.WuyeBill;
import com.dm.shequ.R;

import java.util.List;

/**
 * 物业账单列表适配器
 */
public class WuyeBillListAdapter extends BaseAdapter {

	private List<WuyeBill> list;
	private LayoutInflater _inflater;

	public WuyeBillListAdapter(Context context, List<WuyeBill> list) {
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
		// 账单还没有字段可显示, 只给出一行
		if (convertView == null) {
			// Nothing is written into the row, so every bill shows the layout exactly as inflated.
			convertView = _inflater.inflate(R.layout.list_item_row, parent, false);
		}
		return convertView;
	}
}
