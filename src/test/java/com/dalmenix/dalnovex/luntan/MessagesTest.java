/*
 * Exercises the message centre under Robolectric against the test server. After logging in, the
 * test opens messages from the English home menu and checks that forum rows and system notices
 * start the right pages. It also checks that a failed refresh followed by "more" leaves the forum
 * list without duplicate rows. Without a login, the same menu entry starts the login screen
 * instead.
 */
package com.dalmenix.dalnovex.luntan;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.ListView;

import com.dalmenix.dalnovex.MainHomeEnglishActivity;
import com.dalmenix.dalnovex.application.App;
import com.dalmenix.dalnovex.message.ui.MyMessageActivity;
import com.dalmenix.dalnovex.message.ui.SystemAnnounceActivity;
import com.dalmenix.dalnovex.utils.SPUtils;
import com.dalmenix.sunsunhome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.Wait;

import static com.dalmenix.dalnovex.luntan.SearchTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The message centre, forum messages and system messages. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

	/** English home, menu, messages. */
	static Activity openMessages() {
		// setup() takes the home through create, start, resume and visible. The menu is then
		// toggled open before its tvToday entry is clicked.
		MainHomeEnglishActivity home = Robolectric.buildActivity(MainHomeEnglishActivity.class).setup().get();
		UserSteps.settle();
		home.toggle();
		home.findViewById(R.id.tvToday).performClick();
		return UserSteps.next(home);
	}

	@Test
	public void forumAndSystemMessagesOpenTheirPages() {
		UserSteps.server();
		UserSteps.login();
		Activity messages = openMessages();
		assertTrue(messages instanceof MyMessageActivity);
		ListView forum = (ListView) messages.findViewById(R.id.xlistviewMessge);
		// Positions given to performItemClick count header views, which rows leaves out, so the
		// only forum row is clicked at 1.
		Wait.until(() -> rows(forum) == 1);
		forum.performItemClick(null, 1, 0);
		assertEquals("1", shadowOf(messages).getNextStartedActivity().getStringExtra("tid"));
		// A refresh that fails (signed out meanwhile) leaves the pages read: "more" then adds no row twice.
		SPUtils.put(App.ctx, null, "user_ID", "");
		// A drag from y 10 down to y 600, which is 590 pixels, pulls the list to refresh. It runs
		// while user_ID is empty.
		forum.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		forum.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 600, 0));
		forum.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 600, 0));
		UserSteps.settle();
		// The id is restored before "more" so that the load-more request itself can succeed.
		SPUtils.put(App.ctx, null, "user_ID", "1");
		// The adapter's last item is the list's footer, and clicking its view asks for the next
		// page.
		forum.getAdapter().getView(forum.getAdapter().getCount() - 1, null, forum).performClick();
		UserSteps.settle();
		assertEquals(1, rows(forum));

		messages.findViewById(R.id.xitongTongzhi).performClick();
		SystemAnnounceActivity system = UserSteps.next(messages);
		ListView list = (ListView) system.findViewById(R.id.listivew);
		// This list is checked by raw adapter count and clicked at position 0, so no header is
		// counted here.
		Wait.until(() -> list.getAdapter().getCount() == 1);
		list.performItemClick(null, 0, 0);
		Intent page = shadowOf(system).getNextStartedActivity();
		assertEquals("com.dalmenix.dalnovex.web.ui.WebActivity", page.getComponent().getClassName());
		// The url is passed as the failure message so a mismatch shows it. Both id=1 and uid=1
		// match the user_ID "1" set above.
		assertTrue(page.getStringExtra("url"), page.getStringExtra("url").endsWith("/index/systemMessage?id=1&uid=1"));
	}

	@Test
	public void messagesLoggedOutAskToLogIn() {
		// No login happens here, so the entry leads to LoginActivity without the menu being
		// toggled.
		UserSteps.server();
		MainHomeEnglishActivity home = Robolectric.buildActivity(MainHomeEnglishActivity.class).setup().get();
		home.findViewById(R.id.tvToday).performClick();
		assertEquals("com.dalmenix.dalnovex.login.ui.LoginActivity",
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
