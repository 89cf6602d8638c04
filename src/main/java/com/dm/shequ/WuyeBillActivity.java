/*
 * A property-bill screen with two tabs over a pull list bound to an initially empty bill list. The
 * "all bills" tab shows the list and the other tab hides it. Each tab click swaps the left and
 * right background drawables and the white and blue text colours, so exactly one tab looks
 * selected. The read-me button opens WuyeReadMeActivity, and back closes the screen.
 */
package com.dm.shequ;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.view.PullListView;
import com.evlenor.activity.frame.BaseActivity;
import com.dm.model.WuyeBill;
import com.dm.shequ.adapter.WuyeBillListAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

// 物业账单列表界面
@ContentView(R.layout.activity_wuyebill)
public class WuyeBillActivity extends BaseActivity {

	@ViewInject(R.id.listView)
	private PullListView listView;
	private Context ctx;
	/**
	 * The adapter is built over this same list, so later changes show after the adapter is
	 * notified.
	 */
	private List<WuyeBill> list;
	private WuyeBillListAdapter adapter;
	@ViewInject(R.id.tv_allbill)
	private TextView tv_allbill;
	@ViewInject(R.id.tv_nondeliverybill)
	private TextView tv_nondeliverybill;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		ViewUtils.inject(this);
		setView();
	}

	private void setView() {
		list = new ArrayList<WuyeBill>();
		adapter = new WuyeBillListAdapter(ctx, list);
		listView.setAdapter(adapter);
	}
	
	@OnClick({ R.id.backbutton,R.id.readme,R.id.tv_allbill,R.id.tv_nondeliverybill})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backbutton:
			this.finish();
			break;
		case R.id.readme:
			Intent i = new Intent(ctx,WuyeReadMeActivity.class);
			startActivity(i);
			break;
		case R.id.tv_allbill:
			// The filled drawable and white text mark the selected tab; the other tab gets the
			// empty drawable and blue text.
			tv_allbill.setBackgroundResource(R.drawable.left_filled);
			tv_nondeliverybill.setBackgroundResource(R.drawable.right_empty);
			tv_allbill.setTextColor(getResources().getColor(R.color.white));
			tv_nondeliverybill.setTextColor(getResources().getColor(R.color.blue));
			listView.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_nondeliverybill:
			tv_allbill.setBackgroundResource(R.drawable.left_empty);
			tv_nondeliverybill.setBackgroundResource(R.drawable.right_filled);
			tv_allbill.setTextColor(getResources().getColor(R.color.blue));
			tv_nondeliverybill.setTextColor(getResources().getColor(R.color.white));
			// GONE rather than INVISIBLE, so the list gives up its space while this tab is
			// selected.
			listView.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

}
