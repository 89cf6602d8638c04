/*
 * Hosts the main screen: a sliding side menu behind (MainMenu) and a content area whose fragment
 * is swapped through static helpers. onCreate saves the FragmentManager in a static field,
 * registers a receiver for app-wide actions and builds the menu. After that, MainMenu calls
 * switchContent, and other code can call changeFragment or initFragment. Picture results from
 * camera, crop and gallery come back here and are rebroadcast under their Constant actions. Back
 * needs two presses to leave. onDestroy stops BrocastService, closes the XMPP connection and
 * unregisters the receiver.
 */
package com.evlenor.activity.frame;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.util.AppHelper;
import com.android.util.UIUtil;
import com.dm.service.BrocastService;
import com.dm.shequ.FragmentFrame;
import com.dm.shequ.R;
import com.dm.xmpp.XmppConnection;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

@SuppressLint("NewApi")
public class MainFrame extends SlidingFragmentActivity {
	/**
	 * These fields are static so changeFragment can be called without an instance. fm is set only
	 * in onCreate, so calling changeFragment before this screen is created throws a
	 * NullPointerException.
	 */
	private static Fragment mContent;
	public static FragmentManager fm;
	public static String currentFramentName ="";
	public RelativeLayout root;
	private Intent brocastIntent;
	/**
	 * Time of the last back press that showed the exit toast; 0 means the first press always shows
	 * the toast.
	 */
	private long mExitTime=0;
	private Context ctx;
	/**
	 * Request codes matched in onActivityResult; a screen that starts camera, crop or gallery for
	 * a result through this activity must use these values for the result to be rebroadcast.
	 */
	private final int TAKE_PICTURE=1;
	private final int CROP_PICTURE=2;
	private final int SELECT_PICTURE=3;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fm =getSupportFragmentManager();
		setContentView(R.layout.activity_frame_mainframe);
		ctx=this;
		AppHelper.getInstance().addActivity(this);
		root=(RelativeLayout) findViewById(R.id.root);
		XmppConnection.setCtx(ctx);

	    // 接收来自侧边栏的划出事件
	     IntentFilter intentFilter = new IntentFilter();
	     intentFilter.addAction(Constant.TOGGLE_ACTION);      
	     intentFilter.addAction(Constant.CONFLICT);     
	     intentFilter.addAction(Constant.CONNECTED);     
	     intentFilter.addAction(Constant.LOSECONNECT);     
	     intentFilter.addAction(Constant.LOGINRESULT); 
	     intentFilter.addAction(Constant.RELOGIN); 
	     intentFilter.addAction(Constant.DOWNAPK);
	     intentFilter.addAction(Constant.NETCHANGE);
	     intentFilter.addAction(Constant.SLIDINGMENUTOUCHMODE);
	 	 // Unregistered in onDestroy; the receiver is registered before setViews so toggle events
	 	 // are caught from the start.
	 	 registerReceiver(receiver, intentFilter);
	     setViews();
	}

	private void setViews(){
		// set the Behind View
		setBehindContentView(R.layout.activity_frame_mianmenu);
		// Puts MainMenu into the behind view, which is the side menu.
		getSupportFragmentManager()
		.beginTransaction()
		.replace(R.id.menu_frame, new MainMenu())
		.commit();
		
		// customize the SlidingMenu
		getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
		getSlidingMenu().setMode(SlidingMenu.LEFT);
		getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset);
		getSlidingMenu().setFadeDegree(0.15f);
		
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

	    getSlidingMenu().setShadowDrawable(R.drawable.shadow);
	    getSlidingMenu().setFadeEnabled(true);
	    getSlidingMenu().setBehindScrollScale(0.333f);
	    // The first content is installed with initFragment, so it never sits on the back stack.
	    mContent = new FragmentFrame();
	    initFragment(mContent);
	}
	

	
	/**
	 * 重新加载所有的Fragment
	 * @param mcontent
	 */
	public static void initFragment(Fragment mcontent){
		changeFragment(mcontent, true);
	}

	/**
	 * 加载Fragment
	 * @param mcontent
	 */
	public static void changeFragment(Fragment mcontent){
		changeFragment(mcontent, false);
	}
	
	/**
	 * With init true, every back-stack entry is popped, then the content is replaced without
	 * recording it, so Back cannot return to earlier content. With init false, the replacement is
	 * added to the back stack. commitAllowingStateLoss lets this run even after the state has been
	 * saved, at the cost of that change possibly not being restored.
	 */
	public static void changeFragment(Fragment mcontent, boolean init){
		FragmentTransaction ft = fm.beginTransaction();
		if(init){
			// The count is read once; each popBackStack call removes the top entry, and the loop
			// stops at the first exception.
			int sum = fm.getBackStackEntryCount();
			for(int i = 0; i < sum; i++){
				try{
					fm.popBackStack();
				}catch(Exception e){
					e.printStackTrace();
					break;
				}
			}
			ft.replace(R.id.content_frame, mcontent);			
		}else{
			ft.replace(R.id.content_frame, mcontent);
			ft.addToBackStack(null);
		}	
		ft.commitAllowingStateLoss();
	}

	
	/**
	 * When called on the UI thread, runOnUiThread runs the replacement at once. showContent is
	 * posted from a new thread, so it is queued after the replacement. A null fragment leaves the
	 * content as it is but still closes the menu.
	 */
	public void switchContent(final Fragment fragment) {
		if(fragment!=null){
			runOnUiThread(new Runnable() {
				public void run() {
					mContent = fragment;
					initFragment(mContent);
					getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
				}
			});
		}

		Thread t=new Thread(new Runnable() {
			
			public void run() {
				runOnUiThread(new Runnable() {
					
					public void run() {
						getSlidingMenu().showContent();						
					}
				});
			}
		});
		t.start();
	}

	public void onToggleClick(View v){
		AppHelper.hideBoard(ctx);
		// toggle() is posted to the UI thread from a separate thread; hideBoard runs first, so the
		// keyboard is gone before the menu slides.
		Thread t=new Thread(new Runnable() {
			
			public void run() {
				runOnUiThread(new Runnable() {
					
					public void run() {
						toggle();
						
					}
				});
			}
		});
		t.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every case acts only on RESULT_OK and dereferences data without a null check; extras are
		// copied over, and the data URI is passed as the String "uri".
		switch(requestCode){
			case TAKE_PICTURE: 
				if(resultCode==RESULT_OK){
					brocastIntent = new Intent();
					brocastIntent.setAction(Constant.TOKENPIC_ACTION);
					if(data.getExtras()!=null)
						brocastIntent.putExtras(data.getExtras());
					if(data.getData()!=null)
						brocastIntent.putExtra("uri",data.getData().toString());
					sendBroadcast(brocastIntent);
				}
				break;
			case CROP_PICTURE:
				if(resultCode==RESULT_OK){
					brocastIntent = new Intent();
					brocastIntent.setAction(Constant.CUTPIC_ACTION);
					if(data.getExtras()!=null)
						brocastIntent.putExtras(data.getExtras());
					if(data.getData()!=null)
						brocastIntent.putExtra("uri",data.getData().toString());
					sendBroadcast(brocastIntent);
				}
				break;
			case SELECT_PICTURE:
				if(resultCode==RESULT_OK){
					brocastIntent = new Intent();
					brocastIntent.setAction(Constant.SELECTPIC_ACTION);
					if(data.getExtras()!=null)
						brocastIntent.putExtras(data.getExtras());
					if(data.getData()!=null)
						brocastIntent.putExtra("uri",data.getData().toString());
					sendBroadcast(brocastIntent);
			}
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	
	/**
	 * 两次按返回键时退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean suc = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a press at t=0 shows the toast and stores 0. A second press at 2500 ms is
            // within 3000, so it goes to the desktop through AppHelper. A press at 3500 ms would
            // show the toast again. Back always returns true, so it never reaches the default
            // handling.
            if ((System.currentTimeMillis() - mExitTime) > 3000){
                UIUtil.showToast(ctx, ctx.getString(R.string.exitString));
                mExitTime = System.currentTimeMillis();
            }
            else{
            	AppHelper.getInstance().getBackToDeskTop(ctx);
            }
        }else {
        	suc = super.onKeyDown(keyCode, event);
        }
		return suc;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
       	// The background service and the XMPP connection end along with this screen.
       	Intent ints=new Intent(ctx,BrocastService.class);
		ints.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
       	ctx.stopService(ints);
	   	XmppConnection.closeConnection();
		unregisterReceiver(receiver);
		AppHelper.getInstance().removeActivity(this);
	}
	
	/**
	 * 接收广播消息
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		// Only TOGGLE_ACTION compares with the constant on the left; the other branches call
		// equals on getAction() and would throw if the action were null. LOGINRESULT's code is
		// read but not used.
		public void onReceive(Context context, Intent intent) {
			 if(Constant.TOGGLE_ACTION.equals(intent.getAction())) {
				 toggle();
			 }else if(intent.getAction().equals(Constant.CONFLICT)) {
				 // 冲突事件在此不做处理
			 }else if (intent.getAction().equals(Constant.LOGINRESULT)){
				 int code=intent.getExtras().getInt("result");
			 }else if(intent.getAction().equals(Constant.RELOGIN)){
				 // 重新登录事件在此不做处理
			 }else if(intent.getAction().equals(Constant.DOWNAPK)){	
			 }else if(intent.getAction().equals(Constant.SLIDINGMENUTOUCHMODE)){
				 if(intent.getExtras().getString("position").equals("0"))	{
					 getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
				 }else {
					 getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);}
			 }
		}
	};

}
