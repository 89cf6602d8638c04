/*
 * Binds a list of Function records to rows of list_item_funclist, inflating each row once and
 * caching its child views in a ViewHolder stored as the row's tag. getView fills the title, a
 * status badge whose text and color follow the status code, the time range, sign-up count, address
 * and a cover image loaded through the shared ImageLoader.
 */
package com.dm.shequ.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.util.StringUtil;
import com.evlenor.activity.frame.Url;
import com.dm.model.Function;
import com.dm.service.UtilTools;
import com.dm.shequ.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 活动适配器
 */
public class FunctionListAdapter extends BaseAdapter {
	/**
	 * Held by reference from the constructor, not copied; must be non-null because getCount calls
	 * size() directly.
	 */
	private List<Function> list;
	private LayoutInflater _inflater;
	private ImageLoader imagesLoader;

	private Context context;

	public FunctionListAdapter(Context context, List<Function> list) {
		this._inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
		imagesLoader = ImageLoader.getInstance();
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
		// The position doubles as the row id, so ids change when rows are inserted or removed.
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder hodler;
		// A null convertView means there is no recycled row to reuse, so one is inflated and its
		// views cached; otherwise the holder is read back from the tag.
		if (convertView == null) {
			convertView = _inflater.inflate(R.layout.list_item_funclist, null);
			hodler = new ViewHolder();
			hodler.function_img = (ImageView) convertView
					.findViewById(R.id.function_img);
			hodler.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			hodler.status = (TextView) convertView.findViewById(R.id.status);
			hodler.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			hodler.tv_sign_info = (TextView) convertView
					.findViewById(R.id.tv_sign_info);
			hodler.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHolder) convertView.getTag();
		}
		Function func = list.get(position);
		hodler.tv_title.setText("              " + func.getActionName());

		// Status codes map to labels: 3 ended (gray), 0 signing up (green), 1 not started (red), 2
		// in progress (blue). Other values leave the badge as it was, which on a recycled row is
		// the previous item's.
		if (func.getStatus().equals("3")) {
			hodler.status.setBackgroundColor(context.getResources().getColor(
					R.color.gray));
			hodler.status.setText("已结束");
		} else if (func.getStatus().equals("0")) {
			hodler.status.setText("报名中");
			hodler.status.setBackgroundColor(context.getResources().getColor(
					R.color.green));
		} else if (func.getStatus().equals("1")) {
			hodler.status.setText("未开始");
			hodler.status.setBackgroundColor(context.getResources().getColor(
					R.color.red));
		} else if (func.getStatus().equals("2")) {
			hodler.status.setText("进行中");
			hodler.status.setBackgroundColor(context.getResources().getColor(
					R.color.blue));
		}
		hodler.tv_time.setText(func.getActionBeginTime() + "-"
				+ func.getActionEndTime());
		hodler.tv_sign_info.setText("已报名   " + func.getReportedNum() + "人");
		hodler.tv_content.setText(func.getActionAddr());

		// A non-empty cover path is appended to Url.ROOT; otherwise the bundled default picture is
		// loaded, so every bind replaces a recycled row's image.
		if (StringUtil.isNotNullOrEmpty(func.getCoverImg())) {
			imagesLoader.displayImage(Url.ROOT + func.getCoverImg(),
					hodler.function_img, UtilTools.getOptions(true, true), null);

		} else {
			ImageLoader
					.getInstance()
					.displayImage(
							"drawable://" + R.drawable.fdefaulttu,

							hodler.function_img,
							UtilTools.getOptions(true, true), null);
		}
		return convertView;
	}

	public class ViewHolder {
		public ImageView function_img;
		public TextView tv_title;
		public TextView status;
		public TextView tv_time;
		public TextView tv_sign_info;
		public TextView tv_content;

	}

}
