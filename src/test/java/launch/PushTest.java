/*
 * Drives push messages into the app's handlers through `PushAgent.deliver` and checks what
 * follows. Before each test the server is started and push is enabled. `tapNotification` delivers
 * a notification message, idles the main looper so a notification is posted, fires the newest
 * one's content intent, then idles again so the started activity is recorded. The tests read back
 * the toast, the stored preference flags, a "message" broadcast, and the screen that `next()`
 * reports.
 */
package launch;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.dalmenix.dalnovex.constants.NetPublicConstant;
import com.dalmenix.dalnovex.luntan.WoDeTieZiActivity;
import com.dalmenix.dalnovex.person.ui.UpdatePhoneActivity;
import com.dalmenix.dalnovex.web.ui.WebActivity;
import com.dalmenix.sunsunhome.R;
import com.umeng.message.PushAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static launch.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages through App's Umeng handlers (push stand-in). */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@Before
	public void pushOn() {
		server();
		// Push is switched on with no callback before any message is delivered.
		PushAgent.getInstance(app()).enable(null);
	}

	/** The push service hands over a notification message; the user taps it. */
	private static void tapNotification(String activity, String afterOpen) throws Exception {
		// The activity name is quoted inside `body`, but `afterOpen` is spliced in raw, so callers
		// must pass a JSON object literal such as `{"type":0}`.
		PushAgent.getInstance(app()).deliver("{\"body\":{\"title\":\"森森之家\",\"text\":\"新消息\",\"activity\":\""
				+ activity + "\",\"after_open\":\"go_activity\"},\"extra\":{\"after_open\":" + afterOpen + "}}");
		shadowOf(Looper.getMainLooper()).idle();
		List<Notification> shown = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		// The last notification in the list is taken as the one just posted; an empty list throws
		// here.
		shown.get(shown.size() - 1).contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aCustomMessageShowsAsAToast() throws Exception {
		// A `"custom"` display type posts no notification; its `body.custom` text is expected
		// directly as a toast.
		PushAgent.getInstance(app()).deliver("{\"display_type\":\"custom\",\"body\":{\"custom\":\"新品上市\"}}");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("新品上市", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aForumMessageSetsTheUnreadFlagAndOpensTheMessages() throws Exception {
		// In Chinese, forum type 0 must set `is_read_one`, broadcast `"message"` with
		// `message_type` 0, and open `UpdatePhoneActivity`.
		put("language", "chinese");
		tapNotification("bbs_message", "{\"type\":0}");
		assertEquals(true, get("is_read_one", false));
		// Other broadcasts may have been sent, so only the first one with action `"message"` is
		// taken; `get()` throws if there is none.
		Intent broadcast = shadowOf(app()).getBroadcastIntents().stream()
				.filter(i -> "message".equals(i.getAction())).findFirst().get();
		assertEquals(0, broadcast.getIntExtra("message_type", -1));
		assertNext(UpdatePhoneActivity.class);
	}

	@Test
	public void inEnglishAForumMessageOpensItsTabOfTheForumMessages() throws Exception {
		// In English, forum type 1 opens `WoDeTieZiActivity` at tab 4 (`current` extra).
		put("language", "english");
		tapNotification("bbs_message", "{\"type\":1}");
		Intent open = next();
		assertEquals(WoDeTieZiActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(4, open.getIntExtra("current", 0));
		// The default passed is `true`, so reading `false` proves the key was actually written
		// `false`.
		assertEquals(false, get("is_read_two", true));
	}

	@Test
	public void anOrderMessageOpensTheOrderPage() throws Exception {
		// An order code `A100` must give `WebActivity` with the order title and load `WEB_URL +
		// "/Express/viewOrder?order_code=A100"`.
		tapNotification("order_message", "{\"order_code\":\"A100\"}");
		WebActivity page = open(WebActivity.class);
		assertEquals("订单通知", ((android.widget.TextView) page.findViewById(R.id.add_shap_title_tv)).getText().toString());
		assertEquals(NetPublicConstant.WEB_URL + "/Express/viewOrder?order_code=A100",
				shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void aSystemMessageOpensItsPage() throws Exception {
		// `loggedIn()` stores `user_ID` "7", which must appear as `uid=7`; only the URL's end is
		// checked, not its host.
		loggedIn();
		put("password", "pw");
		tapNotification("system_message", "{\"id\":\"5\"}");
		UpdatePhoneActivity page = open(UpdatePhoneActivity.class);
		String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
		assertTrue(url, url.endsWith("/systemMessage?id=5&uid=7"));
	}
}
