/*
 * Shows the title, time and comment count of the first notice cached as JSON in preferences, and
 * redraws whenever a "SheQuREFRESHLIST" broadcast arrives. onCreateView inflates and injects the
 * views, fills them, then registers the receiver on the activity; onDestroyView unregisters it, so
 * each view lifetime holds one registration.
 */
package com.dm.shequ;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.util.SharedPreferenceUtils;
import com.dm.model.Anno;
import com.dm.service.AnnoService;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class FragmentA extends BaseFragment {
	@ViewInject(R.id.title)
	private TextView title;
	@ViewInject(R.id.time)
	private TextView time;
	@ViewInject(R.id.pinglunNo)
	private TextView pinglunNo;
	Context ctx;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.a, container, false);
		ctx = getActivity();
		ViewUtils.inject(this, v);// 此处参数必须为v，否则会出空指针
		setView();
		IntentFilter filter = new IntentFilter();
		filter.addAction("SheQuREFRESHLIST");
		// Registered on the activity context each time the view is created, removed with the view.
		ctx.registerReceiver(receiver, filter);
		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// HouseActivity makes its own view and registers nothing
		if (ctx != null)
			ctx.unregisterReceiver(receiver);
	}

	private void setView() {
		try {
			title.getPaint().setFakeBoldText(true);
			// The cached notice list is read from the "annoString" preference, with "annoString"
			// as the fallback value, and parsed into notices.
			String data = SharedPreferenceUtils.getPrefString(ctx,
					"annoString", "annoString");
			List<Anno> list = AnnoService.parseAnnoString(data);
			// With an empty cache, the views keep their layout text.
			if (list.size() > 0) {
				Anno anno = list.get(0);
				title.setText(anno.getTitle());
				time.setText(anno.getCreateTime());
				pinglunNo.setText(anno.getCommentNum());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Created with the fragment, so the same instance is registered and later unregistered across
	 * view re-creations.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			setView();
		}
	};

	@Override
	public void init() {

	}

}
