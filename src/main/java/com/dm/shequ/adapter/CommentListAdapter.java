/*
 * Shows each comment as a row of the shared list_item_row layout, filling its name, time and
 * content views. Every call refills all three, so a recycled row never keeps the text of the
 * comment it showed before.
 */
package com.dm.shequ.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.util.StringUtil;
import com.dm.model.Comment;
import com.dm.shequ.R;

import java.util.List;

/**
 * 评论列表适配器: 评论人, 时间, 内容
 */
public class CommentListAdapter extends BaseAdapter {

	private List<Comment> list;
	private LayoutInflater _inflater;

	/**
	 * The list is kept by reference, so a caller that adds to it must call notifyDataSetChanged
	 * for the new rows to show.
	 */
	public CommentListAdapter(Context context, List<Comment> list) {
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
		Comment comment = list.get(position);
		// 没有姓名时显示账号
		String name = StringUtil.isNotNullOrEmpty(comment.getUserName()) ? comment.getUserName() : comment.getUserAccount();
		((TextView) convertView.findViewById(R.id.name)).setText(name);
		((TextView) convertView.findViewById(R.id.time)).setText(comment.getCreateTime());
		((TextView) convertView.findViewById(R.id.content)).setText(comment.getContent());
		return convertView;
	}
}
