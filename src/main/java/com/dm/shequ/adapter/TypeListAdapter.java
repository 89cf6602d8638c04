/*
 * Binds Post records to rows of list_item_type, each showing a post type's name beside a colored
 * circle. Rows are inflated once and their views cached in a ViewHolder tag. setListViewHeight
 * stretches a ListView to fit all its rows.
 */
package com.dm.shequ.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dm.model.Post;
import com.dm.shequ.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 帖子类型列表适配器
 */
public class TypeListAdapter extends BaseAdapter {

	private List<Post> list;
	private LayoutInflater _inflater;
	public ImageLoader imageLoader = ImageLoader.getInstance();

	private Context context;

	public TypeListAdapter(Context context, List<Post> list) {
		this._inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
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
			convertView = _inflater.inflate(R.layout.list_item_type, null);
			hodler = new ViewHolder();
			// Kept as a plain View because only its background is changed.
			hodler.cir = convertView.findViewById(R.id.cir);
			hodler.type = (TextView) convertView.findViewById(R.id.type);

			convertView.setTag(hodler);
		} else {
			hodler = (ViewHolder) convertView.getTag();
		}
		final Post sp = list.get(position);
		hodler.type.setText(sp.getPostTypeName());

		// Each known type name picks a circle drawable in the same color that PostListAdapter
		// gives that type's label. Other names keep the recycled row's circle.
		if (sp.getPostTypeName().equals("好人好事")) {
			hodler.cir.setBackgroundResource(R.drawable.bluecircle);
		} else if (sp.getPostTypeName().equals("帮帮忙")) {
			hodler.cir.setBackgroundResource(R.drawable.greencircle);
		} else if (sp.getPostTypeName().equals("社区分享")) {
			hodler.cir.setBackgroundResource(R.drawable.orcircle);
		} else if (sp.getPostTypeName().equals("跳蚤市场")) {
			hodler.cir.setBackgroundResource(R.drawable.zicircle);
		} else if (sp.getPostTypeName().equals("投诉")) {
			hodler.cir.setBackgroundResource(R.drawable.redcircle);
		} else if (sp.getPostTypeName().equals("用后感")) {
			hodler.cir.setBackgroundResource(R.drawable.yellowcircle);
		} else if (sp.getPostTypeName().equals("表扬物业")) {
			hodler.cir.setBackgroundResource(R.drawable.biaocircle);
		}
		return convertView;
	}

	/**
	 * Same sizing as in PostListAdapter: each row of the list's current adapter is inflated with
	 * no convertView and measured unconstrained. The heights are then summed and count − 1
	 * dividers added, so two 80 px rows with 1 px dividers give 161. A list without an adapter is
	 * left as it is.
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
		public TextView type;
		public View cir;

	}
}
