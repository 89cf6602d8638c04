/*
 * Gives every screen that extends it shared behaviour: slide-in and slide-out transitions,
 * registration with AppHelper for its whole life, and checks on EditTextWithValidator inputs. The
 * checks walk the window's view tree through getAllChildViews. valid stops at the first bad field
 * and shakes it. validAll checks every field and plays no animation.
 */
package com.evlenor.activity.frame;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.android.Animations.AnimationsUtil;
import com.android.Animations.Techniques;
import com.android.util.AppHelper;
import com.android.util.LogUtil;
import com.android.view.EditTextWithValidator;
import com.dm.shequ.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持
 * 1.获取所有字部件支持(getAllChildViews)
 * 2.简易输入框未填补全的支持(valid)
 *
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with removeActivity in onDestroy, so AppHelper holds this screen only while it is
		// alive.
		AppHelper.getInstance().addActivity(this);
		
		overridePendingTransition(R.anim.in_from_right, R.anim.remain_original_location);
	}

	@Override
	public void finish() {
		super.finish();
		
		// Runs after super.finish() so that this exit pair replaces the default closing
		// transition.
		overridePendingTransition(R.anim.remain_original_location, R.anim.out_to_right);
	}
	
	/**
	 * 输入检测
	 * 有问题播放动画提示
	 * @param allFields 需要检测的字控件数组
	 */
	public boolean valid(EditTextWithValidator[] allFields) {
		// 要返回的检测结果
		boolean allValid = true;
		
		// An empty array returns true. Once a field fails, the loop breaks, so only the first
		// failing field shakes, for 700 ms, and later fields are never tested.
		for (EditTextWithValidator field : allFields) {
			// 如果控件通过检测，并且之前控件通过检测  <allValid> 就通过
			if (field.testValidity() && allValid) {
				allValid = true;
			}
			// 否则不通过
			else {
				allValid = false;
			}
			
			if (!allValid) {
				AnimationsUtil.with(Techniques.Shake).duration(700).playOn(field);
				break;
			}
		}
		
		return allValid;
	}
	
	/**
	 * 输入检测
	 * 有问题播放动画提示
	 * （需要定义检测项实现 EditTextWithValidator 控件）
	 * @param activity 需要检测的字控件数组所在的屏幕
	 */
	public boolean valid(Activity activity) {
		// Fields are visited in depth-first order from the decor view, so the first failing field
		// in layout order is the one that gets focus and shakes.
		List<View> allFields = getAllChildViews(activity);
		LogUtil.i(allFields.size());
		
		// 要返回的检测结果
		boolean allValid = true;
		
		for (int i = 0; i < allFields.size(); i++) {
			// 只检测继承了 EditTextWithValidator 的控件
			if (allFields.get(i) instanceof EditTextWithValidator) {
				// 如果控件通过检测，并且之前控件通过检测  <allValid> 就通过
				if (((EditTextWithValidator)allFields.get(i)).testValidity() && allValid) {
					allValid = true;
				}
				// 否则不通过
				else {
					allValid = false;
				}
				
				if (!allValid) {
					// Focus is moved before the shake so the user can retype straight into the
					// failing field.
					allFields.get(i).requestFocus();
					AnimationsUtil.with(Techniques.Shake).duration(700).playOn(allFields.get(i));
					break;
				}
			}
		}
		
		return allValid;
	}
	
	/**
	 * 输入检测
	 * 有问题播放动画提示
	 * （需要定义检测项实现 EditTextWithValidator 控件）
	 * @param activity 需要检测的字控件数组所在的屏幕
	 */
	public boolean validAll(Activity activity) {
		List<View> allFields = getAllChildViews(activity);
		LogUtil.i(allFields.size());
		
		// 要返回的检测结果
		boolean allValid = true;
		
		for (int i = 0; i < allFields.size(); i++) {
			// 只检测继承了 EditTextWithValidator 的控件
			if (allFields.get(i) instanceof EditTextWithValidator) {
				// 如果控件通过检测，并且之前控件通过检测  <allValid> 就通过
				if (((EditTextWithValidator)allFields.get(i)).testValidity() && allValid) {
					allValid = true;
				}
				// 否则不通过
				else {
					allValid = false;
				}
			}
		}
		
		return allValid;
	}
	
	/**
	 * 获取整个屏幕的所有子控件
	 * @param activity 所在的屏幕
	 * @return 整个屏幕的所有子控件组
	 */
	public List<View> getAllChildViews(Activity activity){
		// 获取屏幕最顶部的View
		View view = activity.getWindow().getDecorView();
		return getAllChildViews(view);
	}

	/**
	 * Pre-order walk that leaves out the starting view itself; a view that is not a ViewGroup
	 * yields an empty list. Example: a root holding A, where A holds B and C, gives [A, B, C].
	 */
	private List<View> getAllChildViews(View view){
		List<View> allchildren = new ArrayList<View>();
		if(view instanceof ViewGroup){
			ViewGroup vp = (ViewGroup) view;
			for(int i=0; i<vp.getChildCount(); i++){
				View viewchild = vp.getChildAt(i);
				allchildren.add(viewchild);
				allchildren.addAll(getAllChildViews(viewchild));
			}
		}
		return allchildren;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The keyboard is hidden before this screen is dropped from AppHelper's list.
		AppHelper.hideBoard(this);
		AppHelper.getInstance().removeActivity(this);
	}
}
