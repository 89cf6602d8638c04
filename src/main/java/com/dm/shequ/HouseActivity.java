/*
 * Fragment for the property-services menu. onCreateView inflates activity_hourse, keeps the host
 * activity in ctx and binds the @OnClick handler. onClick must therefore come after onCreateView,
 * because it starts every screen from ctx. Each of the seven tiles opens one activity, and the
 * complaint and praise tiles both open PostAddActivity with a prefilled Post.
 */
package com.dm.shequ;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dm.model.Post;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 
 * 用途：房产界面
 * 
 */
public class HouseActivity extends FragmentA {
	private View v;
	private Context ctx;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_hourse, container, false);
		// The host activity is kept because onClick starts every activity through it.
		ctx = getActivity();
		// Binds the @OnClick handler to views in the inflated layout, so it must run before the
		// view is returned.
		ViewUtils.inject(this, v);
		return v;
	}

	@OnClick({ R.id.wuyezhangdanlayout, R.id.tousuwuyelayout,
			R.id.biaoyanglayout, R.id.baoxiulayout, R.id.fangkelayout,
			R.id.chanquanchaxunlayout, R.id.loukuanzhangdanlayout })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wuyezhangdanlayout: // 物业账单
			Intent wuyebillintent = new Intent(ctx, WuyeBillActivity.class);
			ctx.startActivity(wuyebillintent);
			break;
		case R.id.tousuwuyelayout: // 投诉物业
			// The complaint screen is opened with a Post whose type name "投诉" and ID "5" are
			// preset, and the Post is passed under "post".
			Intent complaintintent = new Intent(ctx, PostAddActivity.class);
			Post complaint = new Post();
			complaint.setPostTypeName("投诉");
			complaint.setPostTypeID("5");
			complaintintent.putExtra("post", complaint);
			ctx.startActivity(complaintintent);
			break;
		case R.id.biaoyanglayout: // 表扬物业
			// The same screen as for complaints, but with the praise type "表扬物业" and ID "8", so
			// one activity serves both tiles.
			Intent intent = new Intent(ctx, PostAddActivity.class);
			Post post = new Post();
			post.setPostTypeName("表扬物业");
			post.setPostTypeID("8");
			intent.putExtra("post", post);
			ctx.startActivity(intent);
			break;
		case R.id.baoxiulayout: // 报修界面
			Intent repairIntent = new Intent(ctx, RepairListActivity.class);
			ctx.startActivity(repairIntent);
			break;
		case R.id.fangkelayout: // 访客
			Intent guestCodeIntent = new Intent(ctx,GuestcodeListActivity.class);
			ctx.startActivity(guestCodeIntent);
			break;
		case R.id.chanquanchaxunlayout: //产权
			Intent chanquanIntent = new Intent(ctx, ChanquanActivity.class);
			ctx.startActivity(chanquanIntent); 
			break;
		case R.id.loukuanzhangdanlayout: //楼款账单
			Intent bookIntent = new Intent(ctx, LouKuanActivity.class);
			ctx.startActivity(bookIntent);
			break;
		default:
			break;
		}
	}
}
