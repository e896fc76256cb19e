package com.dalmenix.dalnovex.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dalmenix.dalnovex.application.App;
import com.dalmenix.dalnovex.controller.LoginController;
import com.dalmenix.dalnovex.controller.UnLoginState;
import com.dalmenix.dalnovex.utils.SPUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.ApiServer;
import testsupport.Wait;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What a user does in the account tests: open the screen an action started, type, tap, wait for the server. */
final class Steps {
	private Steps() {
	}

	/** The stand-in server with its seed data; nobody signed in. */
	static ApiServer server() {
		ApiServer server = ApiServer.start();
		server.reset();
		LoginController.setLoginState(new UnLoginState());
		return server;
	}

	/** What logging out leaves: no user stored, the gate closed. */
	static void logout() {
		SPUtils.put(App.ctx, null, "user_ID", "");
		SPUtils.put(App.ctx, null, "mobile", "");
		LoginController.setLoginState(new UnLoginState());
	}

	/** A new start of the app: what the process held is gone and App.onCreate runs again. */
	static void restart() {
		LoginController.setLoginState(new UnLoginState());
		App.ctx.onCreate();
	}

	static <T extends Activity> T open(Class<T> c) {
		return Robolectric.buildActivity(c).setup().get();
	}

	/** Opens the screen started last (by any screen or the app), as Android would. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no screen started", intent);
		try {
			return (T) Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The class name of the screen started last, without opening it. */
	static String started() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static String sp(String key) {
		return (String) SPUtils.get(App.ctx, null, key, "");
	}

	static void toast(String text) {
		Wait.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Lets the requests in flight answer. */
	static void settle() {
		long end = System.currentTimeMillis() + 600;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
