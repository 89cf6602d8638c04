// 替身(stand-in): SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib), not served by any registry; written from this app's calls.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * 带侧滑菜单的 FragmentActivity: 页面内容为一个 SlidingMenu,
 * setContentView 的布局放在上层, setBehindContentView 的布局放在下层菜单
 */
public class SlidingFragmentActivity extends FragmentActivity {
	private SlidingMenu slidingMenu;
	private boolean attached;

	public SlidingMenu getSlidingMenu() {
		if (slidingMenu == null) {
			slidingMenu = new SlidingMenu(this);
		}
		return slidingMenu;
	}

	/** SlidingMenu 作为整个页面的内容, 只放一次 */
	private void attach() {
		if (!attached) {
			attached = true;
			super.setContentView(getSlidingMenu());
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		setContentView(getLayoutInflater().inflate(layoutResID, getSlidingMenu(), false));
	}

	@Override
	public void setContentView(View view) {
		attach();
		getSlidingMenu().setContent(view);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		// The layout params are dropped here, while the library passes them on with the view.
		setContentView(view);
	}

	/** 菜单布局, 放在内容下面 */
	public void setBehindContentView(int layoutResID) {
		attach();
		getSlidingMenu().setMenu(getLayoutInflater().inflate(layoutResID, getSlidingMenu(), false));
	}

	/** 打开或关闭菜单 */
	public void toggle() {
		getSlidingMenu().toggle();
	}

	/** 关闭菜单 */
	public void showContent() {
		getSlidingMenu().showContent();
	}
}
