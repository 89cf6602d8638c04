/*
 * Shows visitor passes in the shared list_item_row layout. The name view joins visitor and sex,
 * the time view shows the available time, and the content view joins visit type with a validity
 * label.
 */
package com.dm.shequ.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dm.model.GuestCode;
import com.dm.shequ.R;

import java.util.List;

/**
 * 访客通行证列表适配器: 访客, 有效时间, 事由和是否有效
 */
public class GuestcodeListAdapter extends BaseAdapter {

	private List<GuestCode> list;
	private LayoutInflater _inflater;

	public GuestcodeListAdapter(Context context, List<GuestCode> list) {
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
			convertView = _inflater.inflate(R.layout.list_item_row, parent, false);
		}
		// Validity is read as the exact string "true", and any other value shows 已失效. Putting the
		// constant first means a null field does not throw.
		GuestCode code = list.get(position);
		((TextView) convertView.findViewById(R.id.name)).setText(code.getVisitorName() + " (" + code.getSex() + ")");
		((TextView) convertView.findViewById(R.id.time)).setText(code.getAvailableTime());
		((TextView) convertView.findViewById(R.id.content)).setText(code.getVisitType() + "  "
				+ ("true".equals(code.getIs_Valid()) ? "有效" : "已失效"));
		return convertView;
	}
}
