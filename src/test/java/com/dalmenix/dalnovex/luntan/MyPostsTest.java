/*
 * Covers the "my posts" screens under Robolectric: the tabbed WoDeTieZiActivity, favourites, and
 * the threads-and-replies screen reached from the "me" tab. The static helpers find a tab's list
 * by fragment class, open a row of the "me" tab, and swipe a row to reveal its delete menu. The
 * tests check row counts through SearchTest.rows, check the server's tables after deletes, and
 * check which activity and tid each click starts. They also cover the unread badge's stored flag
 * and the logged-out path to login.
 */
package com.dalmenix.dalnovex.luntan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmenix.dalnovex.MainHomeActivity;
import com.dalmenix.dalnovex.application.App;
import com.dalmenix.dalnovex.controller.LoginController;
import com.dalmenix.dalnovex.custome.XListView;
import com.dalmenix.dalnovex.luntan.fragment.HuiFuWoDeFragment;
import com.dalmenix.dalnovex.luntan.fragment.PingLunWoDeFragment;
import com.dalmenix.dalnovex.luntan.fragment.WoDePingLunFragment;
import com.dalmenix.dalnovex.luntan.fragment.WoDeZhuTiFragment;
import com.dalmenix.dalnovex.me.ui.MyTieziHuifuFragment;
import com.dalmenix.dalnovex.utils.SPUtils;
import com.dalmenix.sunsunhome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.ApiServer;
import testsupport.Wait;

import static com.dalmenix.dalnovex.luntan.SearchTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My posts, my favourites, my threads and replies. */
@RunWith(RobolectricTestRunner.class)
public class MyPostsTest {

	/**
	 * The class must match exactly rather than by subclass, and the fragment must already have a
	 * view. Otherwise an AssertionError naming the tab fails the test.
	 */
	static ListView list(FragmentActivity screen, Class<? extends Fragment> tab) {
		for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
			if (f.getClass() == tab && f.getView() != null) return (ListView) f.getView().findViewById(R.id.xlistview);
		}
		throw new AssertionError("tab not shown: " + tab.getSimpleName());
	}

	/** Home, "me" tab, then the row with this id. */
	static Activity fromMe(int row) {
		// The home is set up and settled before each click so that the "me" tab and its rows exist
		// when clicked.
		Activity home = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
		UserSteps.settle();
		home.findViewById(R.id.tabMe).performClick();
		UserSteps.settle();
		home.findViewById(row).performClick();
		return UserSteps.next(home);
	}

	/** Swipes the first row left, as a finger does, and taps the menu's "删除". */
	static void swipeDeleteFirstRow(ListView list) {
		// The child at the header count is the first data row, which holds only while the list is
		// scrolled to its top.
		View row = list.getChildAt(list.getHeaderViewsCount());
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// The finger lands 10 pixels in from the right edge and then moves left 40 pixels every 10
		// ms, five times. It lifts at width minus 210, so the swipe covers 200 pixels in 60 ms.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, list.getWidth() - 10, y, 0));
		for (int i = 1; i <= 5; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, list.getWidth() - 10 - 40 * i, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, list.getWidth() - 210, y, 0));
		// A positive scrollX shows the row slid left to reveal its menu.
		assertTrue("menu open", row.getScrollX() > 0);
		UserSteps.tap(row, "删除");
	}

	@Test
	public void myPostsTabsBadgeAndThreadSearch() {
		UserSteps.server();
		UserSteps.login();
		// With is_read_one set to true, the badge tishi1 is visible on arrival. Opening the
		// replies tab later hides it and stores false.
		SPUtils.put(App.ctx, null, "is_read_one", true);
		LunTanDetailActivity forum = ComposeTest.openForum();
		LoginController.onBBSMySelfClick(forum, null);
		// UserSteps.next returns the activity that the click started.
		WoDeTieZiActivity mine = UserSteps.next(forum);
		assertEquals(View.VISIBLE, mine.findViewById(R.id.tishi1).getVisibility());
		Wait.until(() -> rows(list(mine, WoDeZhuTiFragment.class)) == 1);

		mine.findViewById(R.id.woDePingLun).performClick();
		UserSteps.settle();
		Wait.until(() -> rows(list(mine, WoDePingLunFragment.class)) == 1);
		mine.findViewById(R.id.huiFuWoDe).performClick();
		UserSteps.settle();
		assertEquals(View.GONE, mine.findViewById(R.id.tishi1).getVisibility());
		// The default passed here is true, so reading false proves the tab wrote the flag.
		assertEquals(false, SPUtils.get(App.ctx, null, "is_read_one", true));
		ListView replies = list(mine, HuiFuWoDeFragment.class);
		Wait.until(() -> rows(replies) == 1);
		// Position 1 is the first data row once the header is counted.
		replies.performItemClick(null, 1, 0);
		Intent detail = shadowOf(mine).getNextStartedActivity();
		assertEquals(TieZiDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", detail.getStringExtra("tid"));

		mine.findViewById(R.id.search).performClick();
		LunTanSouSuoActivity find = UserSteps.next(mine);
		EditText input = (EditText) find.findViewById(R.id.input);
		input.setText("草缸");
		input.requestFocus();
		shadowOf(find).setCurrentFocus(input); // Robolectric's Activity.getCurrentFocus does not follow the window's focus
		// The IME search action on the focused input runs the search.
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ListView found = (ListView) find.findViewById(R.id.xlistview);
		Wait.until(() -> rows(found) == 1);
		input.setText("不存在的帖子");
		// A term with no hits empties the same list, so the count drops to 0.
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Wait.until(() -> rows(found) == 0);
		UserSteps.settle();
		found.draw(new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888))); // the list's next draw
	}

	/** "评论我的": a comment on one's reply shows under the reply. */
	@Test
	public void commentsOnMyRepliesShowTheComment() {
		UserSteps.server();
		// Signs in as user "2", whose data includes a comment on one of that user's replies.
		UserSteps.login("13800000002", "654321", "2");
		LunTanDetailActivity forum = ComposeTest.openForum();
		LoginController.onBBSMySelfClick(forum, null);
		WoDeTieZiActivity mine = UserSteps.next(forum);
		mine.findViewById(R.id.pingLunWoDe).performClick();
		UserSteps.settle();
		ListView comments = list(mine, PingLunWoDeFragment.class);
		Wait.until(() -> rows(comments) == 1);
		// The row view is built straight from the adapter at position 1, past the header, to read
		// the comment text under the reply.
		View row = comments.getAdapter().getView(1, null, comments);
		assertEquals("谢谢指导", ((TextView) row.findViewById(R.id.wohuifudepinglun)).getText().toString());
	}

	@Test
	public void favouritesSwipeToRemoveThenEmpty() {
		ApiServer server = UserSteps.server();
		UserSteps.login();
		Activity favourites = fromMe(R.id.mywordsrela);
		ListView list = (ListView) favourites.findViewById(R.id.xlistview);
		Wait.until(() -> rows(list) == 1);
		ForumTest.pull((XListView) list); // the refresh stops once its answer is in
		// Adapter position 0 is the refresh header, and a height of 0 shows it collapsed. The
		// count of 1 then shows the refresh replaced the row instead of adding it.
		Wait.until(() -> list.getAdapter().getView(0, null, list).getLayoutParams().height == 0);
		assertEquals(1, rows(list));
		swipeDeleteFirstRow(list);
		Wait.until(() -> rows(list) == 0);
		// The server's favorites table is empty, so the swipe delete reached the server and not
		// only the list.
		assertTrue(server.rows("favorites").isEmpty());

		Activity again = fromMe(R.id.mywordsrela);
		// Reopening favourites with none left shows the gonerela view.
		Wait.until(() -> again.findViewById(R.id.gonerela).getVisibility() == View.VISIBLE);
	}

	@Test
	public void favouritesLoggedOutAsksToLogIn() {
		UserSteps.server();
		Activity home = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
		home.findViewById(R.id.tabMe).performClick();
		// No login happens here, so the row starts LoginActivity straight away.
		home.findViewById(R.id.mywordsrela).performClick();
		assertEquals("com.dalmenix.dalnovex.login.ui.LoginActivity",
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void myThreadsDeleteAndMyReplies() {
		ApiServer server = UserSteps.server();
		UserSteps.login("13800000002", "654321", "2");
		FragmentActivity coll = (FragmentActivity) fromMe(R.id.mycollectrela);
		ListView threads = (ListView) coll.findViewById(R.id.xlistview);
		// User "2" starts with two threads in this list.
		Wait.until(() -> rows(threads) == 2);
		swipeDeleteFirstRow(threads);
		Wait.until(() -> rows(threads) == 1);
		assertEquals(2, server.rows("threads").size());
		// Loading more after a delete must not bring the removed row back, so the count stays at
		// 1.
		threads.getAdapter().getView(threads.getAdapter().getCount() - 1, null, threads).performClick(); // load more
		UserSteps.settle();
		assertEquals(1, rows(threads));

		// Switching to the replies tab shows MyTieziHuifuFragment, whose list is then found by
		// class.
		coll.findViewById(R.id.btnTieziHuifu).performClick();
		UserSteps.settle();
		ListView replies = list(coll, MyTieziHuifuFragment.class);
		Wait.until(() -> rows(replies) == 1);
		replies.performItemClick(null, 1, 0);
		assertEquals("1", shadowOf(coll).getNextStartedActivity().getStringExtra("tid"));
	}
}
