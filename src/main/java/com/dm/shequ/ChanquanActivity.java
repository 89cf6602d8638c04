/*
 * Shows a fixed sequence of property-title progress steps in a list, built in memory with no
 * network call. setView creates the backing list and adapter, fills the list through getDate, then
 * moves focus to the drop image. Each Chanquan entry carries a stage group, a step, a date split
 * into month/day and year, and a handler name.
 */
package com.dm.shequ;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.android.view.ListViewForScrollView;
import com.evlenor.activity.frame.BaseActivity;
import com.dm.model.Chanquan;
import com.dm.shequ.adapter.ChanquanListAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_chanquan)
public class ChanquanActivity extends BaseActivity {

	private Context ctx;
	@ViewInject(R.id.listView)
	private ListViewForScrollView listView;
	@ViewInject(R.id.drop)
	private ImageView drop;
	private List<Chanquan> list;
	private ChanquanListAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		ViewUtils.inject(this);
		setView();
	}

	private void setView() {
		
		// The list must exist before the adapter is built on it, because getDate fills this same
		// list and then notifies the adapter.
		list=new ArrayList<Chanquan>();
		adapter=new ChanquanListAdapter(ctx, list);
		listView.setAdapter(adapter);
		getDate();
		// Requesting focus on the image after the list is filled keeps the list from holding the
		// initial focus.
		drop.setFocusable(true);
		drop.setFocusableInTouchMode(true);
		drop.requestFocus();
	}

	@OnClick(R.id.backbutton)
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backbutton:
			finish();
			break;
		}
	}
	/**
	 * Builds twelve entries in display order: three contract steps, three mortgage steps, two
	 * handover steps and four certificate steps. The first six carry a 2015 date and a handler,
	 * while the last six use "待操作" as their time and leave the year and name empty. Rows appear in
	 * insertion order, not date order; for example, the 07/18 step follows the 07/29 one.
	 */
	private void getDate(){
		Chanquan chanquan=new Chanquan();
		chanquan.setTime("07/13");
		chanquan.setYear("2015");
		chanquan.setProgressName("合同签署");
		chanquan.setProgress("签署商品房买卖合同");
		chanquan.setName("张三");
		list.add(chanquan);
		Chanquan chanquan1=new Chanquan();
		chanquan1.setTime("07/20");
		chanquan1.setYear("2015");
		chanquan1.setProgressName("合同签署");
		chanquan1.setProgress("合同提交备案");
		chanquan1.setName("赵四");
		list.add(chanquan1);
		Chanquan chanquan2=new Chanquan();
		chanquan2.setTime("07/29");
		chanquan2.setYear("2015");
		chanquan2.setProgressName("合同签署");
		chanquan2.setProgress("完成合同备案");
		chanquan2.setName("孙五");
		list.add(chanquan2);
		Chanquan chanquan3=new Chanquan();
		chanquan3.setTime("07/18");
		chanquan3.setYear("2015");
		chanquan3.setProgressName("按揭贷款");
		chanquan3.setProgress("收齐按揭资料");
		chanquan3.setName("周六");
		list.add(chanquan3);
		Chanquan chanquan4=new Chanquan();
		chanquan4.setTime("07/30");
		chanquan4.setYear("2015");
		chanquan4.setProgressName("按揭贷款");
		chanquan4.setProgress("提交银行审批");
		chanquan4.setName("周六");
		list.add(chanquan4);
		Chanquan chanquan5=new Chanquan();
		chanquan5.setTime("08/11");
		chanquan5.setYear("2015");
		chanquan5.setProgressName("按揭贷款");
		chanquan5.setProgress("银行完成审批");
		chanquan5.setName("吴七");
		list.add(chanquan5);
		Chanquan chanquan6=new Chanquan();
		chanquan6.setTime("待操作");
		chanquan6.setYear("");
		chanquan6.setProgressName("入伙交接");
		chanquan6.setProgress("发出收楼通知书");
		chanquan6.setName("");
		list.add(chanquan6);
		Chanquan chanquan7=new Chanquan();
		chanquan7.setTime("待操作");
		chanquan7.setYear("");
		chanquan7.setProgressName("入伙交接");
		chanquan7.setProgress("办理收楼手续");
		chanquan7.setName("");
		list.add(chanquan7);
		Chanquan chanquan8=new Chanquan();
		chanquan8.setTime("待操作");
		chanquan8.setYear("");
		chanquan8.setProgressName("产权办证");
		chanquan8.setProgress("收齐办证资料");
		chanquan8.setName("");
		list.add(chanquan8);
		Chanquan chanquan9=new Chanquan();
		chanquan9.setTime("待操作");
		chanquan9.setYear("");
		chanquan9.setProgressName("产权办证");
		chanquan9.setProgress("资料提交房管局");
		chanquan9.setName("");
		list.add(chanquan9);
		Chanquan chanquan10=new Chanquan();
		chanquan10.setTime("待操作");
		chanquan10.setYear("");
		chanquan10.setProgressName("产权办证");
		chanquan10.setProgress("房管局办理房产证");
		chanquan10.setName("");
		list.add(chanquan10);
		Chanquan chanquan11=new Chanquan();
		chanquan11.setTime("待操作");
		chanquan11.setYear("");
		chanquan11.setProgressName("产权办证");
		chanquan11.setProgress("业主领取房产证");
		chanquan11.setName("");
		list.add(chanquan11);
		// One notify after all twelve additions refreshes the view once.
		adapter.notifyDataSetChanged();
	}
}
