/*
 * Launches MainFrame as the launcher would and checks its screens. These include the first page,
 * the tabs that switch pages, and the side menu opened by its button, by broadcasts and by swipes.
 * A double back press must leave to the home screen. launch and findByText are package-visible, so
 * RunApp and ServicesTest reuse them, and launch keeps the last ActivityController in a static
 * field. Many checks wait through AppTest's waitUntil or idle the main looper, because broadcasts
 * and some clicks are handled on the main looper after the call returns.
 */
package com.dm.shequ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.evlenor.activity.frame.Constant;
import com.evlenor.activity.frame.MainFrame;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {
	/** The controller of the last launch, to close the app. */
	static org.robolectric.android.controller.ActivityController<MainFrame> launched;

	static MainFrame launch() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
		// The query must find exactly one launcher activity in the app's own package, and it must
		// be MainFrame.
		List<ResolveInfo> found = app().getPackageManager().queryIntentActivities(main, 0);
		assertEquals(1, found.size());
		assertEquals(MainFrame.class.getName(), found.get(0).activityInfo.name);
		// setup runs create, start, postCreate, resume and visible, which gives a laid-out window
		// for the view checks.
		launched = Robolectric.buildActivity(MainFrame.class, main).setup();
		return launched.get();
	}

	private static boolean menuShown(MainFrame main) {
		// The side menu sets its menu view INVISIBLE when closed, so isShown on the menu frame
		// tells whether the menu is open.
		return main.findViewById(R.id.menu_frame).isShown();
	}

	@Test
	public void launcherOpensHouseTilesAndEachTabShowsItsPage() throws Exception {
		final MainFrame main = launch();
		// Before any tab is clicked, the wuyezhangdanlayout block is shown and wdfzlabel is
		// coloured R.color.blue.
		assertTrue(main.findViewById(R.id.wuyezhangdanlayout).isShown());
		assertEquals(app().getResources().getColor(R.color.blue), ((TextView) main.findViewById(R.id.wdfzlabel)).getCurrentTextColor());

		// Tab one leads to the home list; once it has more than two rows the requests have
		// answered, and the project name reads the backend's sample area.
		main.findViewById(R.id.one).performClick();
		final ListView list = (ListView) main.findViewById(R.id.list);
		waitUntil("home posts", () -> list.getAdapter().getCount() > 2);
		assertEquals("示例小区", ((TextView) main.findViewById(R.id.projectName)).getText().toString());
		assertTrue(list.isShown());

		// Each page's address is checked only by its ending.
		assertTrue(assertPage(main, R.id.three, "小区电商").endsWith("75BEC999617D"));
		assertTrue(assertPage(main, R.id.four, "周边配套").endsWith("IsZBPT=1"));
	}

	/** Clicks a tab; the page it shows carries the title and gives the address its WebView loads. */
	private static String assertPage(MainFrame main, int tab, String title) {
		main.findViewById(tab).performClick();
		// Idling the main looper lets the page switch from the tab click settle before the pager
		// is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) main.findViewById(R.id.adViewPager);
		// Reads the view of the fragment the adapter returns for the current index, then its title
		// and the WebView's last loaded address.
		View page = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
		assertEquals(title, ((TextView) page.findViewById(R.id.projectName)).getText().toString());
		return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	@Test
	public void menuButtonTogglesSideMenuAndBackTwiceLeaves() throws Exception {
		final MainFrame main = launch();
		assertFalse(menuShown(main));
		// The button is found by its visible text rather than by id.
		View menuButton = findByText(main.getWindow().getDecorView(), "菜单");
		menuButton.performClick();
		waitUntil("menu open", () -> menuShown(main));
		// onToggleClick is called directly, in place of a second click, to close the menu.
		main.onToggleClick(menuButton);
		waitUntil("menu closed", () -> !menuShown(main));

		// The first back press only shows the exit toast and starts nothing; the second starts an
		// intent with CATEGORY_HOME, which leaves the app.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(main.getString(R.string.exitString), toast());
		assertEquals(null, shadowOf(main).getNextStartedActivity());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent home = shadowOf(main).getNextStartedActivity();
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
	}

	static View findByText(View v, String text) {
		// Depth-first with children in order: the first shown TextView whose text equals text
		// exactly is returned, or null when none does. A hidden parent makes its children not
		// shown, so hidden subtrees never match.
		if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View w = findByText(g.getChildAt(i), text);
				if (w != null) {
					return w;
				}
			}
		}
		return null;
	}

	@Test
	public void broadcastsToggleMenuAndSetSwipeArea() throws Exception {
		final MainFrame main = launch();
		View decor = main.getWindow().getDecorView();
		// Each TOGGLE_ACTION broadcast flips the menu, open and then closed.
		main.sendBroadcast(new Intent(Constant.TOGGLE_ACTION));
		waitUntil("menu open", () -> menuShown(main));
		main.sendBroadcast(new Intent(Constant.TOGGLE_ACTION));
		waitUntil("menu closed", () -> !menuShown(main));

		// any other position: only a swipe from the edge opens the menu
		main.sendBroadcast(new Intent(Constant.SLIDINGMENUTOUCHMODE).putExtra("position", "2"));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// A drag that starts at x 160, outside the edge strip, must not open the menu; one that
		// starts at x 5, inside it, does.
		drag(decor, 160, 200, 310, 200);
		assertFalse(menuShown(main));
		drag(decor, 5, 200, 200, 200);
		assertTrue(menuShown(main));
		// showContent closes the menu directly, so the next part starts from a closed menu.
		main.getSlidingMenu().showContent();

		// position "0": a swipe anywhere opens it
		main.sendBroadcast(new Intent(Constant.SLIDINGMENUTOUCHMODE).putExtra("position", "0"));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// With position 0 the same drag from the middle now opens the menu.
		drag(decor, 160, 200, 310, 200);
		assertTrue(menuShown(main));
	}
}
