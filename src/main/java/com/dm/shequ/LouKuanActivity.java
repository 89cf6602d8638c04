/*
 * Shows a fixed layout with only the back button wired up. ViewUtils.inject binds the layout and
 * the click handler, which just finishes the activity.
 */
package com.dm.shequ;

import android.os.Bundle;
import android.view.View;

import com.evlenor.activity.frame.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 楼款账单
 */
@ContentView(R.layout.activity_loukuan)
public class LouKuanActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
	}

	@OnClick(R.id.backbutton)
	public void onClick(View v) {
		finish();
	}
}
