/*
 * Exercises the forum's post search under Robolectric: the screen opened from the forum's "more"
 * popup, and the older LuntanSearchActivity. The tests search by title and then by author, and
 * check the result count text and the thread that a row opens. They also check that past terms
 * fill the history list, that an empty search shows the no-data view, and that a hot tag hands
 * board index 2 back to the forum. rows is shared with the other test classes in this package.
 */
package com.dalmenix.dalnovex.luntan;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmenix.sunsunhome.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Post search with history and hot tags. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/**
	 * Runs Wait.closeWindows after every test, since these tests open popup windows.
	 */
	@After
	public void tearDown() {
		Wait.closeWindows();
	}

	/** Forum home, "more", search. */
	static LunTanSearTableActivity openSearch(LunTanDetailActivity forum) {
		// The latest popup window is the one that the "more" click just showed, and its search
		// entry starts the search screen.
		forum.findViewById(R.id.shuizu_more).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.re_shuizu_search).performClick();
		return UserSteps.next(forum);
	}

	/**
	 * Gives the data rows alone. For example, an adapter count of 3 with one header and one footer
	 * gives 1. The list must already have an adapter.
	 */
	static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void searchByTitleAndAuthorKeepsHistoryAndOpensThread() {
		UserSteps.server();
		LunTanDetailActivity forum = ComposeTest.openForum();
		LunTanSearTableActivity search = openSearch(forum);
		((EditText) search.findViewById(R.id.et_search)).setText("小丑鱼");
		// On this screen, the view with id delete is what starts the search.
		search.findViewById(R.id.delete).performClick();
		ListView results = (ListView) search.findViewById(R.id.listViewdb);
		Wait.until(() -> rows(results) == 1);
		assertEquals("共搜索到1条数据", ((TextView) search.findViewById(R.id.tvLutanSize)).getText().toString());
		search.onLoadMore(); // a new search after this starts at page 1 again
		UserSteps.settle();

		search.findViewById(R.id.realyouttitl).performClick();
		// The title bar's popup switches the search to by-author mode before the next term is
		// entered.
		UserSteps.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "按作者");
		((EditText) search.findViewById(R.id.et_search)).setText("水草达人");
		search.findViewById(R.id.delete).performClick();
		Wait.until(() -> rows(results) == 2);

		// The second result, at position 1 past the header, opens thread 3.
		results.performItemClick(null, 1, 0);
		Intent detail = shadowOf(search).getNextStartedActivity();
		assertEquals(TieZiDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("3", detail.getStringExtra("tid"));

		LunTanSearTableActivity again = openSearch(forum);
		ListView history = (ListView) again.findViewById(R.id.listView);
		// Both terms searched above are in the history.
		assertEquals(2, rows(history));
		// Tapping the first history row puts "水草达人", the latest term, back into the box.
		history.performItemClick(history.getAdapter().getView(history.getHeaderViewsCount(), null, history),
				history.getHeaderViewsCount(), 0);
		assertEquals("水草达人", ((EditText) again.findViewById(R.id.et_search)).getText().toString());
	}

	/** A pull on the results before the search button was ever pressed. */
	@Test
	public void pullBeforeAnySearchShowsResults() {
		UserSteps.server();
		LunTanSearTableActivity search = openSearch(ComposeTest.openForum());
		((EditText) search.findViewById(R.id.et_search)).setText("小丑鱼");
		// The pull comes before any search, so the list may not yet have an adapter. That is why
		// the wait checks for null first.
		search.onRefresh();
		ListView results = (ListView) search.findViewById(R.id.listViewdb);
		Wait.until(() -> results.getAdapter() != null && rows(results) == 1);
	}

	/** The older search screen: a pull before any search, and a new search after load more, from page 1. */
	@Test
	public void olderSearchScreenPullsAndSearchesFromPageOne() {
		UserSteps.server();
		LuntanSearchActivity search = Robolectric.buildActivity(LuntanSearchActivity.class).setup().get();
		((EditText) search.findViewById(R.id.et_search)).setText("小丑鱼");
		search.onRefresh();
		ListView results = (ListView) search.findViewById(R.id.listView);
		Wait.until(() -> results.getAdapter() != null && rows(results) == 1);
		// Loads page 2, and the search that follows must start again from page 1, so it still
		// shows one row.
		search.onLoadMore();
		UserSteps.settle();
		search.findViewById(R.id.delete).performClick();
		Wait.until(() -> rows(results) == 1);
		assertEquals(View.VISIBLE, search.findViewById(R.id.linLuntan).getVisibility());
	}

	@Test
	public void emptySearchShowsNoData() {
		UserSteps.server();
		LunTanSearTableActivity search = openSearch(ComposeTest.openForum());
		((EditText) search.findViewById(R.id.et_search)).setText("没有这个帖子");
		search.findViewById(R.id.delete).performClick();
		// A term with no hits shows re_nodate and hides the result area linLuntan.
		Wait.until(() -> search.findViewById(R.id.re_nodate).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, search.findViewById(R.id.linLuntan).getVisibility());
	}

	@Test
	public void hotTagTurnsTheForumToItsBoard() {
		UserSteps.server();
		LunTanDetailActivity forum = ComposeTest.openForum();
		Activity search = openSearch(forum);
		// The hot tags load asynchronously, and the test waits until both are shown.
		Wait.until(() -> ((android.view.ViewGroup) search.findViewById(R.id.tagGroup)).getChildCount() == 2);
		UserSteps.tap(search.findViewById(R.id.tagGroup), "水草造景");
		// The tag closes the search with result code 104. That result is fed back to the forum
		// through the intent the forum started for result, and the forum then turns its pager to
		// index 2.
		assertEquals(104, shadowOf(search).getResultCode());
		shadowOf(forum).receiveResult(shadowOf(forum).getNextStartedActivityForResult().intent, 104,
				shadowOf(search).getResultIntent());
		assertEquals("水草造景 is the third board", 2, ((ViewPager) forum.findViewById(R.id.viewpager)).getCurrentItem());
	}
}
