/*
 * Robolectric tests that drive MainFrame's community home tab against the server tables kept by
 * AppTest. Posts and notices are added to or trimmed in those tables before launch. home() then
 * opens the tab and waits for the first page, and each test taps, pulls and pages the lists,
 * checking both the views and the stored rows. Failures are forced by pointing the static
 * Url.REQUEST_URL_ROOT at a loopback port and restoring it right after, so later requests in the
 * same test reach the server again. HouseTest and NewPostTest reuse the static home() and
 * homeView() helpers.
 */
package com.dm.shequ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.util.SharedPreferenceUtils;
import com.dm.model.Anno;
import com.dm.model.Post;
import com.evlenor.activity.frame.MainFrame;
import com.evlenor.activity.frame.Url;

import java.time.Duration;

import org.junit.Test;

/** [home] the community home page of MainFrame. */
public class HomeTest extends AppTest {

	/** MainFrame on its 社区信息 tab, with the home's posts loaded. */
	static MainFrame home(final int posts) throws Exception {
		// The posts argument is the row count the first page must reach: 2 when only the stored
		// posts exist, or 20 when more than a page is stored.
		final MainFrame main = StartTest.launch();
		main.findViewById(R.id.one).performClick();
		final ListView list = (ListView) main.findViewById(R.id.list);
		// Waiting on the count alone could return while the list still shows its refreshing state,
		// so the wait also needs that state to end.
		waitUntil("home posts", () -> rowCount(list) == posts && !refreshing(list));
		// the notices' refresh broadcast loads page 1 once more
		settle();
		return main;
	}

	/** The home page's own view (ids such as adViewPager also stand in MainFrame's frame). */
	static View homeView(MainFrame main) {
		ViewPager pages = (ViewPager) main.findViewById(R.id.adViewPager);
		// The lookup goes through the pager's adapter, cast to ViewPagerAdapter, and takes page 1,
		// so it cannot land on a same-id view in MainFrame's own layout.
		return ((com.dm.shequ.adapter.ViewPagerAdapter) pages.getAdapter()).getItem(1).getView();
	}

	/**
	 * The minute of CreateTime is the loop index, so the last post added is the newest; n must
	 * stay under 60 or the minute field stops being a valid time.
	 */
	private void addPosts(int n) {
		for (int i = 0; i < n; i++) {
			JSONObject post = new JSONObject();
			post.put("PostID", "p" + i);
			post.put("AreaID", "1");
			post.put("UserID", "1");
			post.put("PostTypeID", "1");
			post.put("PostTypeName", "好人好事");
			post.put("Title", "帖子" + i);
			post.put("Content", "内容");
			post.put("GoodNum", "0");
			post.put("CreateTime", String.format("2025-04-01 10:%02d:00", i));
			server.table("posts").add(post);
		}
	}

	/**
	 * Drops notices from the end until at most n remain; an n of 0 empties the table, and an n at
	 * or above the current size changes nothing.
	 */
	private void keepNotices(int n) {
		JSONArray notices = server.table("notices");
		while (notices.size() > n) {
			notices.remove(notices.size() - 1);
		}
	}

	@Test
	public void homeLoadsAreaNoticesAndPostsThenPagesAndOpensThem() throws Exception {
		// The two stored posts plus these 23 make 25, so page 1 holds 20 and page 2 adds the other
		// 5.
		addPosts(23);
		MainFrame main = home(20);
		assertEquals("示例小区", ((TextView) main.findViewById(R.id.projectName)).getText().toString());
		assertEquals("1", SharedPreferenceUtils.getPrefString(main, "userInfo", "areaID"));
		assertEquals("示例小区", SharedPreferenceUtils.getPrefString(main, "userInfo", "areaName"));
		ViewPager cards = (ViewPager) homeView(main).findViewById(R.id.adViewPager);
		// There are three cards because the notice cards stop at three, as the next test checks
		// with four notices.
		assertEquals(3, cards.getAdapter().getCount());

		// load more appends page 2 (a failed page is asked for again), pull to refresh goes back to page 1
		final ListView list = (ListView) main.findViewById(R.id.list);
		String root = Url.REQUEST_URL_ROOT;
		// Nothing is expected to listen on port 1, so this load-more fails with the
		// communication-error toast. The field is static and must be restored before the retry, or
		// every later request would fail too.
		Url.REQUEST_URL_ROOT = "http://127.0.0.1:1/open/CLifeAPI.ashx";
		loadMore(list);
		waitUntil("failure", () -> "通讯错误请重试".equals(toast()));
		Url.REQUEST_URL_ROOT = root;
		// The count reaching 25 shows that page 2 is asked for again after the failure, not
		// skipped.
		loadMore(list);
		waitUntil("page 2", () -> rowCount(list) == 25);
		pull(list);
		// Pull-to-refresh replaces the rows with page 1, going from 25 back to 20.
		waitUntil("page 1 again", () -> rowCount(list) == 20);

		// the last post of the page opens too; the header row opens nothing
		tapRow(list, 0);
		assertNull(shadowOf(main).getNextStartedActivity());
		// Page 1 runs from 帖子22 down to 帖子3, so row 20 is 帖子3.
		tapRow(list, 20);
		Post post = (Post) shadowOf(main).getNextStartedActivity().getSerializableExtra("post");
		assertEquals("帖子3", post.getTitle());

		// a tap on a card opens the notice it shows (the second, newest first)
		for (int i = 0; i < cards.getChildCount(); i++) {
			View card = cards.getChildAt(i);
			if (((TextView) card.findViewById(R.id.title)).getText().toString().equals("垃圾分类宣传周")) {
				card.performClick();
			}
		}
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(AnnoDeatil.class.getName(), open.getComponent().getClassName());
		assertEquals("垃圾分类宣传周", ((Anno) open.getSerializableExtra("anno")).getTitle());

		// closing the app lets go of the cards' receivers and stops their timer
		int item = cards.getCurrentItem();
		StartTest.launched.destroy();
		assertFalse(shadowOf((android.app.Application) app()).getRegisteredReceivers().stream()
				.anyMatch(r -> r.getIntentFilter().hasAction("SheQuREFRESHLIST")));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(item, cards.getCurrentItem());
	}

	@Test
	public void noticeCardsAndDotsFollowTheNumberOfNotices() throws Exception {
		// A copy of all the notices is kept before the table is emptied, so each round can put
		// back the first n. This needs at least four stored notices for subList(0, 4).
		JSONArray all = (JSONArray) server.table("notices").clone();
		keepNotices(0);
		MainFrame main = home(2);
		ViewPager cards = (ViewPager) homeView(main).findViewById(R.id.adViewPager);
		ListView list = (ListView) main.findViewById(R.id.list);
		int[] dots = { R.id.image1, R.id.image2, R.id.image3 };
		// The rounds cover no card, one card, two cards, and more notices than the three cards the
		// page has room for.
		for (int n : new int[] { 0, 1, 2, 4 }) {
			JSONArray notices = server.table("notices");
			notices.clear();
			notices.addAll(all.subList(0, n));
			// The post rows stay at 2, so the round waits for the broadcast count to grow instead,
			// which marks the reload of the notices.
			final int before = shadowOf(main).getBroadcastIntents().size();
			pull(list);
			waitUntil(n + " notices", () -> shadowOf(main).getBroadcastIntents().size() > before && !refreshing(list));
			// Cards and dots are capped at three: with 4 notices, 3 cards and all three dots show;
			// with 0, no dot shows.
			int shown = Math.min(n, 3);
			assertEquals(shown, cards.getAdapter().getCount());
			for (int i = 0; i < 3; i++) {
				assertEquals("dot " + i + " with " + n, i < shown, homeView(main).findViewById(dots[i]).getVisibility() == View.VISIBLE);
			}
		}
	}

	@Test
	public void cardsStepOnByThemselvesAndGoRound() throws Exception {
		// Two notices are the smallest count at which both a step and a wrap back to the first
		// card can be seen.
		keepNotices(2);
		MainFrame main = home(2);
		ViewPager cards = (ViewPager) homeView(main).findViewById(R.id.adViewPager);
		assertEquals(0, cards.getCurrentItem());
		// By three seconds the pager has moved from card 0 to card 1, and five more seconds bring
		// it back to 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(1, cards.getCurrentItem());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(0, cards.getCurrentItem());
	}

	@Test
	public void noticesListOpensANoticeAndTakesComments() throws Exception {
		MainFrame main = home(2);
		main.findViewById(R.id.anno_more).performClick();
		AnnoListActivity notices = started(main, AnnoListActivity.class);
		final ListView list = (ListView) notices.findViewById(R.id.supportlistView);
		// Five rows first; removing the first stored notice and pulling leaves 4, which shows that
		// the refresh reloads from the server.
		waitUntil("notices", () -> rowCount(list) == 5);
		server.table("notices").remove(0);
		pull(list);
		waitUntil("refresh", () -> rowCount(list) == 4);

		// Row 2, after the header, is the second notice, the one with this title.
		tapRow(list, 2);
		AnnoDeatil detail = started(notices, AnnoDeatil.class);
		assertEquals("垃圾分类宣传周", ((TextView) detail.findViewById(R.id.anno_title)).getText().toString());
		detail.findViewById(R.id.commentButton).performClick();
		AnnoCommentListActivity comments = started(detail, AnnoCommentListActivity.class);
		final ListView rows = (ListView) comments.findViewById(R.id.supportlistView);
		// The comment list has no rows to wait on, so the test waits until the pull header stops
		// showing its refreshing text.
		waitUntil("comments", () -> !((TextView) rows.findViewById(R.id.pull_header_text)).getText().toString().equals("正在刷新..."));
		assertEquals(0, rowCount(rows));

		TextView edit = (TextView) comments.findViewById(R.id.editPlinglun);
		// Text made only of spaces counts as empty: it is refused with the prompt toast and
		// nothing is stored, as the single stored row below confirms.
		edit.setText("   ");
		comments.findViewById(R.id.PlinglunBtn).performClick();
		assertEquals("请输入您的神评论", toast());
		edit.setText("活动几点开始？");
		comments.findViewById(R.id.PlinglunBtn).performClick();
		waitUntil("comment listed", () -> rowCount(rows) == 1);
		// The comment is stored once, under NoticeID 3, which is the notice opened from row 2.
		assertEquals("活动几点开始？", rows("noticeComments", "NoticeID", "3").getJSONObject(0).getString("Content"));
		assertEquals(1, rows("noticeComments", "NoticeID", "3").size());

		// a comment that fails or is refused leaves the list out of its refreshing state
		String root = Url.REQUEST_URL_ROOT;
		Url.REQUEST_URL_ROOT = "http://127.0.0.1:1/open/CLifeAPI.ashx";
		edit.setText("几点结束？");
		comments.findViewById(R.id.PlinglunBtn).performClick();
		waitUntil("failure", () -> "通讯错误请重试".equals(toast()));
		assertFalse(refreshing(rows));
		Url.REQUEST_URL_ROOT = root;
		// With notice 3 deleted on the server, the next comment is refused with a message starting
		// with 公告不存在.
		server.table("notices").remove(rows("notices", "NoticeID", "3").get(0));
		edit.setText("几点结束？");
		comments.findViewById(R.id.PlinglunBtn).performClick();
		waitUntil("refused", () -> toast().startsWith("公告不存在"));
		assertFalse(refreshing(rows));
	}

	@Test
	public void postListShowsPostsAndTypesAndATypeStartsANewPost() throws Exception {
		MainFrame main = home(2);
		// The logout view on MainFrame opens PostListActivity. Its type list, beside the posts,
		// holds seven types.
		main.findViewById(R.id.logout).performClick();
		PostListActivity posts = started(main, PostListActivity.class);
		final ListView list = (ListView) posts.findViewById(R.id.supportlistView);
		final ListView types = (ListView) posts.findViewById(R.id.typeListView);
		waitUntil("posts and types", () -> rowCount(list) == 2 && types.getAdapter().getCount() == 7);
		// One more stored post shows up only after a pull, taking the count from 2 to 3.
		addPosts(1);
		pull(list);
		waitUntil("refresh", () -> rowCount(list) == 3);
		tapRow(list, 2);
		assertEquals("出一辆儿童自行车", ((Post) started(posts, PostDetailActivity.class).getIntent().getSerializableExtra("post")).getTitle());

		posts.findViewById(R.id.btn_add).performClick();
		assertTrue(types.isShown());
		// Type position 5 gives type ID 7, 用后感, which the new post carries in.
		types.performItemClick(null, 5, 5);
		Post type = (Post) started(posts, PostAddActivity.class).getIntent().getSerializableExtra("post");
		assertEquals("7", type.getPostTypeID());
		assertEquals("用后感", type.getPostTypeName());
	}

	@Test
	public void postDetailShowsThePostAndTakesComments() throws Exception {
		MainFrame main = home(2);
		ListView list = (ListView) main.findViewById(R.id.list);
		// Row 2, after the header, is the stored post with one comment.
		tapRow(list, 2);
		PostDetailActivity detail = started(main, PostDetailActivity.class);
		final ListView comments = (ListView) detail.findViewById(R.id.listView);
		waitUntil("comments", () -> comments.getAdapter().getCount() == 1);
		assertTrue(((TextView) detail.findViewById(R.id.title)).getText().toString().endsWith("楼下的樱花开了"));
		// The type label is backed by a plain ColorDrawable, orange for this post's type.
		assertEquals(detail.getResources().getColor(R.color.orange),
				((android.graphics.drawable.ColorDrawable) detail.findViewById(R.id.type).getBackground()).getColor());
		assertEquals("1评论", ((TextView) detail.findViewById(R.id.pinglunNo)).getText().toString());

		TextView edit = (TextView) detail.findViewById(R.id.editPlinglun);
		// With the box left empty, sending is refused with the prompt toast.
		detail.findViewById(R.id.PlinglunBtn).performClick();
		assertEquals("请输入您的神评论", toast());
		edit.setText("我也去看了");
		detail.findViewById(R.id.PlinglunBtn).performClick();
		waitUntil("new comment", () -> comments.getAdapter().getCount() == 2);
		// The label shows the comment count followed by 评论, so it rises from 1 to 2 once the new
		// comment is listed.
		assertEquals("2评论", ((TextView) detail.findViewById(R.id.pinglunNo)).getText().toString());

		detail.findViewById(R.id.image).performClick();
		Intent view = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertTrue(view.getDataString().startsWith(Url.ROOT));
		detail.findViewById(R.id.tv_share).performClick();
		started(detail, InviteActivity.class);

		// a post without content shows the placeholder
		tapRow(list, 1);
		PostDetailActivity empty = started(main, PostDetailActivity.class);
		assertEquals("暂无详细内容", ((TextView) empty.findViewById(R.id.content)).getText().toString());
	}
}
