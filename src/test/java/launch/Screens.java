package launch;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dalmenix.dalnovex.application.App;
import com.dalmenix.dalnovex.utils.SPUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Steps a user takes through the app, for the launch tests. */
final class Screens {
	private Screens() {
	}

	/** The stand-in server with its seed data. */
	static ApiServer server() {
		ApiServer s = ApiServer.start();
		s.reset();
		return s;
	}

	static App app() {
		return (App) RuntimeEnvironment.getApplication();
	}

	static void put(String key, Object value) {
		SPUtils.put(app(), null, key, value);
	}

	static Object get(String key, Object def) {
		return SPUtils.get(app(), null, key, def);
	}

	/** A stored login, as LoginActivity leaves it. */
	static void loggedIn() {
		put("user_ID", "7");
		put("nickname", "鱼友");
		put("aq_count", "3");
		put("avatarurl", "");
		put("is_logined", true);
	}

	/** The launcher activity, from the manifest, as the home screen starts it. */
	static Activity launch() {
		Intent i = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		return Robolectric.buildActivity(activity(i), i).setup().get();
	}

	/** Launcher, the splash's 2.5 s, then the home screen it opens. */
	static Activity home() {
		launch();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		return open(next());
	}

	/** The intent of the screen the app started last. */
	static Intent next() {
		return shadowOf(app()).getNextStartedActivity();
	}

	static void assertNext(Class<?> cls) {
		Intent i = next();
		assertEquals(cls.getName(), i == null ? null : i.getComponent().getClassName());
	}

	/** Creates the screen an intent names, as Android does for startActivity. */
	static Activity open(Intent i) {
		return Robolectric.buildActivity(activity(i), i).setup().get();
	}

	static <T extends Activity> T open(Class<T> cls) {
		Intent i = next();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return cls.cast(open(i));
	}

	static void click(View v) {
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void click(Activity a, int id) {
		click(a.findViewById(id));
	}

	/** Lets the app's requests come back (at most 1.5 s, or until done holds). */
	static void settle(java.util.function.BooleanSupplier done) {
		long end = System.currentTimeMillis() + 1500;
		testsupport.Wait.until(() -> done.getAsBoolean() || System.currentTimeMillis() > end);
	}

	/** The view under root showing this text. */
	static View byText(View root, String text) {
		if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
				View v = byText(((android.view.ViewGroup) root).getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/** The fragment of this type the activity (or a fragment in it) holds. */
	static <T> T fragment(android.support.v4.app.FragmentManager fm, Class<T> cls) {
		for (android.support.v4.app.Fragment f : fm.getFragments()) {
			if (cls.isInstance(f)) {
				return cls.cast(f);
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private static Class<Activity> activity(Intent i) {
		try {
			return (Class<Activity>) Class.forName(i.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
