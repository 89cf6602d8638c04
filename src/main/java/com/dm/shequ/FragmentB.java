/*
 * Works like FragmentA but shows the second cached notice, read from the "annoString" preference
 * and redrawn on each "SheQuREFRESHLIST" broadcast. The receiver is registered in onCreateView and
 * unregistered in onDestroyView. Unlike FragmentA, setView has no exception handling and the
 * unregister runs without a null check.
 */
package com.dm.shequ;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextPaint;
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

public class FragmentB extends BaseFragment {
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
		ctx.registerReceiver(receiver, filter);
		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Relies on ctx having been set in onCreateView, the same context the receiver was
		// registered on.
		ctx.unregisterReceiver(receiver);
	}

	private void setView() {
		// Fake bold draws the title thicker through its paint without changing the typeface.
		TextPaint tp = title.getPaint();
		tp.setFakeBoldText(true);
		String data = SharedPreferenceUtils.getPrefString(ctx, "annoString",
				"annoString");
		List<Anno> list = AnnoService.parseAnnoString(data);
		// A size greater than one is needed for index 1; with zero or one cached notice, the views
		// keep their layout text.
		if (list.size() > 1) {
			Anno anno = list.get(1);
			title.setText(anno.getTitle());
			time.setText(anno.getCreateTime());
			pinglunNo.setText(anno.getCommentNum());
		}
	}

	@Override
	public void init() {

	}

	/**
	 * The receiver is a field so the same instance is used for both register and unregister.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			setView();
		}
	};
}
