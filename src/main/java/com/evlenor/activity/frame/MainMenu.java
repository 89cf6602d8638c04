/*
 * Builds the side-menu fragment that MainFrame puts in its behind view. Each row starts another
 * screen, except settings, which asks the host MainFrame to reset its content to a new
 * FragmentFrame. The avatar opens the account screen. Feedback opens the post editor with a preset
 * post type. Invite opens the invite screen.
 */
package com.evlenor.activity.frame;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dm.model.Post;
import com.dm.shequ.AccountActivity;
import com.dm.shequ.FragmentFrame;
import com.dm.shequ.InviteActivity;
import com.dm.shequ.PostAddActivity;
import com.dm.shequ.R;

public class MainMenu extends Fragment{

	private View v;
	private Context ctx;
	private ImageView iv_head_cover;
	private TextView user_name;//用户名
	private LinearLayout user_set;//设置
	private LinearLayout feed_back;//意见反馈
	private LinearLayout invite_family;//邀请家人



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ctx = this.getActivity();
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		v=inflater.inflate(R.layout.activity_frame_menu_list, container, false);

		iv_head_cover=(ImageView)v.findViewById(R.id.iv_head_cover); //头像
		iv_head_cover.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(ctx,AccountActivity.class);
				startActivity(i);
			}
		});

		user_name=(TextView)v.findViewById(R.id.user_name); //用户名


		user_set = (LinearLayout)v.findViewById(R.id.user_set);//设置
		// The settings row goes through switchFragment, which also closes the menu through
		// MainFrame.switchContent.
		user_set.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				switchFragment(new FragmentFrame());
			}
		});
		feed_back = (LinearLayout)v.findViewById(R.id.feed_back);//意见反馈
		feed_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(ctx,PostAddActivity.class);
				// The Post is put into the intent as the extra "post", preset to type "7" with the
				// name "用后感", so the editor opens on that type.
				Post post = new Post();
				post.setPostTypeName("用后感");
				post.setPostTypeID("7");
				i.putExtra("post",post);
				ctx.startActivity(i);
			}
		});
		invite_family = (LinearLayout)v.findViewById(R.id.invite_family);//邀请家人
		invite_family.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(ctx,InviteActivity.class);
				ctx.startActivity(i);
			}
		});






		return v;
	}
	/**
	 * Does nothing when the fragment is detached (getActivity() is null) or hosted by an activity
	 * other than MainFrame.
	 */
	private void switchFragment(Fragment fragment) {
		if (getActivity() == null)
			return;

		if (getActivity() instanceof MainFrame) {
			MainFrame fca = (MainFrame) getActivity();
			fca.switchContent(fragment);
		} 
	}


}
