/*
 * Tests MainFrame's side menu. A feedback post is refused until it has a title and content, then
 * sent with a picked photo and checked on the home list and in the stored posts and uploads. The
 * menu's other items are checked to open their screens.
 */
package com.dm.shequ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evlenor.activity.frame.MainFrame;

import org.junit.Test;

/** [home] a new post, from the side menu, and the side menu's other items. */
public class NewPostTest extends AppTest {

	@Test
	public void feedbackPostNeedsTitleAndContentUploadsItsPhotoAndShowsOnHome() throws Exception {
		MainFrame main = HomeTest.home(2);
		main.findViewById(R.id.feed_back).performClick();
		PostAddActivity add = started(main, PostAddActivity.class);
		// The feedback item opens a new post already typed 用后感.
		assertEquals("用后感", ((TextView) add.findViewById(R.id.type)).getText().toString());

		add.findViewById(R.id.commit).performClick();
		assertNotNull(add.findViewById(R.id.title).getAnimation());
		((TextView) add.findViewById(R.id.title)).setText("新版好用");
		add.findViewById(R.id.commit).performClick();
		// Missing fields are flagged in turn with an animation, title first and then content.
		// Nothing reaches the posts table, which still holds its two posts.
		assertNotNull(add.findViewById(R.id.content).getAnimation());
		assertEquals(2, server.table("posts").size());

		((TextView) add.findViewById(R.id.content)).setText("报修很方便");
		// The photo's first size, 8, comes back as FirstImg_width, and its single upload's path
		// under /upload/ is saved as PostImgs.
		pickPhoto(add, R.id.pic, 8, 6);
		add.findViewById(R.id.commit).performClick();
		final ListView list = (ListView) HomeTest.homeView(main).findViewById(R.id.list);
		waitUntil("post on home", () -> rowCount(list) == 3);
		assertTrue(add.isFinishing());
		JSONObject post = rows("posts", "Title", "新版好用").getJSONObject(0);
		assertEquals("7", post.getString("PostTypeID"));
		assertEquals("报修很方便", post.getString("Content"));
		// AreaID 1 is the area the home saved to preferences when it loaded.
		assertEquals("1", post.getString("AreaID"));
		assertEquals("8", post.getString("FirstImg_width"));
		assertTrue(post.getString("PostImgs").startsWith("/upload/"));
		assertEquals(1, server.table("uploads").size());
	}

	@Test
	public void sideMenuItemsOpenTheirScreens() throws Exception {
		MainFrame main = HomeTest.home(2);
		main.findViewById(R.id.invite_family).performClick();
		started(main, InviteActivity.class);
		main.findViewById(R.id.iv_head_cover).performClick();
		started(main, AccountActivity.class);

		// 设置 loads the frame again, on its first page
		main.findViewById(R.id.one).performClick();
		main.findViewById(R.id.user_set).performClick();
		// The wait ends only when the first-page tile exists and is shown again, after which
		// wdfzlabel is checked to be blue.
		waitUntil("frame again", () -> main.findViewById(R.id.wuyezhangdanlayout) != null
				&& main.findViewById(R.id.wuyezhangdanlayout).isShown());
		assertEquals(main.getResources().getColor(R.color.blue), ((TextView) main.findViewById(R.id.wdfzlabel)).getCurrentTextColor());
	}
}
