// 替身(stand-in): android-wheel (kankan wheel widget), not served by any registry; written from this app's calls.
package com.talvevan;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 滚轮的文字适配器: 每项一个文字, 可用自定义条目布局
 */
public abstract class WheelTextAdapter {
	protected final Context context;
	/** 条目布局, 0 时用默认 TextView */
	private int itemResource;
	/** 条目布局里的 TextView id, 0 时布局本身就是 TextView */
	private int itemTextResource;

	protected WheelTextAdapter(Context context) {
		this.context = context;
	}

	public void setItemResource(int itemResource) {
		this.itemResource = itemResource;
	}

	public void setItemTextResource(int itemTextResource) {
		this.itemTextResource = itemTextResource;
	}

	/** 条目数 */
	public abstract int getItemsCount();

	/** 第 index 项的文字 */
	public abstract CharSequence getItemText(int index);

	/** 第 index 项的视图, convertView 可复用 */
	public View getItem(int index, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			if (itemResource != 0) {
				view = LayoutInflater.from(context).inflate(itemResource, parent, false);
			} else {
				view = defaultTextView();
			}
		}
		TextView text;
		if (itemTextResource != 0) {
			text = (TextView) view.findViewById(itemTextResource);
		} else {
			text = (TextView) view;
		}
		if (text != null) {
			text.setText(getItemText(index));
		}
		return view;
	}

	private TextView defaultTextView() {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		int pad = (int) (8 * context.getResources().getDisplayMetrics().density + 0.5f);
		tv.setPadding(pad, pad, pad, pad);
		tv.setSingleLine(true);
		return tv;
	}
}
