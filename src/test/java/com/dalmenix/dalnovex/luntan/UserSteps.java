package com.dalmenix.dalnovex.luntan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmenix.dalnovex.application.App;
import com.dalmenix.dalnovex.controller.LoginController;
import com.dalmenix.dalnovex.controller.UnLoginState;
import com.dalmenix.dalnovex.login.ui.LoginActivity;
import com.dalmenix.dalnovex.utils.SPUtils;
import com.dalmenix.sunsunhome.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.ApiServer;
import testsupport.Wait;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What a user does in the forum tests: sign in, open the screen an action started, tap a labelled view. */
public final class UserSteps {
	private UserSteps() {
	}

	/** The stand-in server with its seed data; nobody signed in. */
	public static ApiServer server() {
		ApiServer server = ApiServer.start();
		server.reset();
		LoginController.setLoginState(new UnLoginState());
		return server;
	}

	/** Signs in as the seeded user 1 (鱼友小王) through the login screen. */
	public static void login() {
		login("13800000001", "123456", "1");
	}

	/** Signs in through the login screen. */
	public static void login(String phone, String password, String uid) {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((TextView) login.findViewById(R.id.phoneedit)).setText(phone);
		((TextView) login.findViewById(R.id.passwordedit)).setText(password);
		login.findViewById(R.id.login).performClick();
		Wait.until(() -> uid.equals(SPUtils.get(App.ctx, null, "user_ID", "")));
	}

	/** Opens the screen that `from` started last, as Android would, and lets its first requests answer. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started", intent);
		return (T) open(intent);
	}

	public static Activity open(Intent intent) {
		try {
			Activity a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class), intent).setup().get();
			settle();
			return a;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Lets the requests in flight answer. */
	public static void settle() {
		long end = System.currentTimeMillis() + 800;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Taps the view showing this text inside root: the click goes to it or the row around it that listens. */
	public static void tap(View root, String text) {
		View v = find(root, text);
		assertNotNull("no view shows " + text, v);
		while (!v.hasOnClickListeners() && v != root && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	/** Taps the button showing this text in the dialog on top. */
	public static void tapInDialog(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", dialog);
		tap(dialog.getWindow().getDecorView(), text);
	}

	static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
