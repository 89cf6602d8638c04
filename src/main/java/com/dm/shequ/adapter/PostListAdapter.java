/*
 * Binds Post records to rows of list_item_postlist, caching each row's views in a ViewHolder tag.
 * getView sets the title, time, comment and like counts, and a type label whose color and title
 * padding depend on the type name. It then loads an image and sets a click handler on it that
 * opens PostDetailActivity for that post. setListViewHeight sizes a ListView to the sum of its
 * rows so every row fits at once.
 */
package com.dm.shequ.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.util.StringUtil;
import com.evlenor.activity.frame.Url;
import com.dm.model.Post;
import com.dm.service.UtilTools;
import com.dm.shequ.PostDetailActivity;
import com.dm.shequ.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 帖子列表适配器
 */
public class PostListAdapter extends BaseAdapter {

	private List<Post> list;
	private LayoutInflater _inflater;
	public ImageLoader imageLoader = ImageLoader.getInstance();

	private Context context;

	public PostListAdapter(Context context, List<Post> list) {
		this._inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so getView is never asked for one.
		return list != null ? list.size() : 0;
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
		final ViewHolder hodler;
		if (convertView == null) {
			convertView = _inflater.inflate(R.layout.list_item_postlist, null);
			hodler = new ViewHolder();
			hodler.head = (ImageView) convertView.findViewById(R.id.head);
			hodler.title = (TextView) convertView.findViewById(R.id.title);
			hodler.zanNo = (TextView) convertView.findViewById(R.id.zanNo);
			hodler.time = (TextView) convertView.findViewById(R.id.time);
			hodler.type = (TextView) convertView.findViewById(R.id.type);
			hodler.content = (TextView) convertView.findViewById(R.id.content);
			hodler.pinglunNo = (TextView) convertView.findViewById(R.id.pinglunNo);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHolder) convertView.getTag();
		}
		final Post sp = list.get(position);
		// Default run of leading spaces before the title; the help, complaint and review types
		// below overwrite it with shorter runs.
		hodler.title.setText("                  " + sp.getTitle());
		hodler.time.setText(sp.getCreateTime());
		hodler.pinglunNo.setText(sp.getCommentNum());
		hodler.zanNo.setText(sp.getGoodNum());
		hodler.type.setText(sp.getPostTypeName());

		// Type names map to label colors; a name matching none of them keeps the label's previous
		// background.
		if (sp.getPostTypeName().equals("好人好事")) {
			hodler.type.setBackgroundColor(context.getResources().getColor(
					R.color.blue));
		} else if (sp.getPostTypeName().equals("帮帮忙")) {
			hodler.title.setText("             " + sp.getTitle());
			hodler.type.setBackgroundColor(context.getResources().getColor(
					R.color.green));
		} else if (sp.getPostTypeName().equals("社区分享")) {
			hodler.type.setBackgroundColor(context.getResources().getColor(
					R.color.orange));
		} else if (sp.getPostTypeName().equals("跳蚤市场")) {
			hodler.type.setBackgroundColor(context.getResources().getColor(
					R.color.zi));
		} else if (sp.getPostTypeName().equals("投诉")) {
			hodler.title.setText("         " + sp.getTitle());
			hodler.type.setBackgroundColor(context.getResources().getColor(
					R.color.red));
		} else if (sp.getPostTypeName().equals("用后感")) {
			hodler.title.setText("             " + sp.getTitle());
			hodler.type.setBackgroundColor(context.getResources().getColor(
					R.color.yellow));
		} else if (sp.getPostTypeName().equals("表扬物业")) {
			hodler.type.setBackgroundColor(context.getResources().getColor(
					R.color.biaocolor));
		}

		// Content equal to the literal text "null" shows a no-content placeholder instead.
		if (sp.getContent().equals("null")) {
			hodler.content.setText("暂无详细内容");
		} else {
			hodler.content.setText("" + sp.getContent());
		}

		// The listener is set again on every bind so a recycled row opens the post it now shows;
		// sp is final so the listener can capture it.
		hodler.head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(context, PostDetailActivity.class);
				i.putExtra("post", sp);
				context.startActivity(i);
			}
		});

		// A non-empty image path is appended to Url.ROOT; otherwise the default drawable is
		// loaded, so the old picture is always replaced.
		if (StringUtil.isNotNullOrEmpty(sp.getPostImgs())) {
			imageLoader.displayImage(Url.ROOT + sp.getPostImgs(), hodler.head,
					UtilTools.getOptions(true, true), null);
		} else {
			ImageLoader
					.getInstance()
					.displayImage("drawable://" + R.drawable.fdefaulttu, hodler.head,
							UtilTools.getOptions(true, true), null);
		}
		return convertView;
	}

	/**
	 * Inflates every row of the ListView's own adapter afresh, measures it unconstrained and sets
	 * the list height to the total plus one divider between each pair. For example, three rows of
	 * 100 px with 2 px dividers give 300 + 2 × 2 = 304. It must be called after the adapter is
	 * set; with no adapter it does nothing.
	 */
	public void setListViewHeight(ListView listView) { // 动态设置listView高度
		// 获取listView的适配器
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) { // 没有适配器时直接返回
			return;
		}
		int totalHeight = 0; // 初始化总高度
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View listItem = listAdapter.getView(i, null, listView);
			// 计算子项View 的宽高
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + listView.getDividerHeight()
				* Math.max(listAdapter.getCount() - 1, 0); // 给listView布局参数设置高度
		listView.setLayoutParams(params);

	}

	public class ViewHolder {
		public TextView title, time, type, pinglunNo, content, zanNo;
		public ImageView head;

	}
}
