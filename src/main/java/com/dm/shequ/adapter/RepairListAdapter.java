/*
 * Binds Repair records to rows of list_item_repairlist, caching the row views in a ViewHolder tag.
 * getView sets the title, content, a status icon, a hoped-for visit time range and an image loaded
 * through the ImageLoader obtained in the constructor.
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
import com.dm.model.Repair;
import com.dm.service.UtilTools;
import com.dm.shequ.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 报修列表适配器
 */
public class RepairListAdapter extends BaseAdapter {

	private List<Repair> list;
	private LayoutInflater _inflater;
	private Context context;
	private ImageLoader imagesLoader;

	public RepairListAdapter(Context context, List<Repair> list) {
		this._inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
		imagesLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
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
		final RepairListAdapter.ViewHolder hodler;
		if (convertView == null) {
			convertView = _inflater.inflate(R.layout.list_item_repairlist, null);
			hodler = new RepairListAdapter.ViewHolder();
			hodler.iv_image = (ImageView) convertView
					.findViewById(R.id.iv_image);
			hodler.tv_state = (ImageView) convertView
					.findViewById(R.id.tv_state);
			hodler.title = (TextView) convertView.findViewById(R.id.tv_title);
			hodler.time = (TextView) convertView.findViewById(R.id.time);
			hodler.content = (TextView) convertView
					.findViewById(R.id.tv_content);
			convertView.setTag(hodler);
		} else {
			hodler = (RepairListAdapter.ViewHolder) convertView.getTag();
		}
		final Repair anno = list.get(position);
		hodler.title.setText(anno.getTitle());
		// Status 0, 1 and 2 each pick one of three icons; any other value leaves the recycled
		// row's icon in place.
		if (anno.getStatus().equals("0")) {
			hodler.tv_state.setBackgroundResource(R.drawable.ic_complain_type_a);
		} else if (anno.getStatus().equals("1")) {
			hodler.tv_state.setBackgroundResource(R.drawable.ic_complain_type_b);
		} else if (anno.getStatus().equals("2")) {
			hodler.tv_state.setBackgroundResource(R.drawable.ic_complain_type_c);
		}
		hodler.content.setText(anno.getContent());
		
		// The end time is cut to its second space-separated token: begin "d 09:00" and end "d
		// 11:00" show "d 09:00-11:00". An end value with no space throws on index 1, and the catch
		// then shows it whole.
		try {
			hodler.time.setText("期待上门时间："+anno.getHopeRepairBeginTime() + "-"
					+ anno.getHopeRepairEndTime().split(" ")[1]);
		} catch (Exception e) {
			hodler.time.setText("期待上门时间："+ anno.getHopeRepairBeginTime() + "-"
					+ anno.getHopeRepairEndTime());
		}

		// A non-empty image path goes after Url.ROOT; otherwise the default drawable is used, so
		// every bind replaces the image.
		if (StringUtil.isNotNullOrEmpty(anno.getImgs())) {
			imagesLoader.displayImage(Url.ROOT + anno.getImgs(),
					hodler.iv_image, UtilTools.getOptions(true, true), null);

		} else {
			imagesLoader.displayImage("drawable://" + R.drawable.fdefaulttu,
					hodler.iv_image, UtilTools.getOptions(true, true), null);
		}
		return convertView;
	}

	public class ViewHolder {
		public TextView title, time, content;
		public ImageView iv_image;
		/**
		 * An ImageView despite its name; the status icon is set as its background.
		 */
		public ImageView tv_state;

	}
}
