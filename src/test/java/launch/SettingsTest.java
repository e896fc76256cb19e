/*
 * Exercises the settings screen reached from the Chinese home's "me" tab: the version check
 * against the server config `android_fuwu_version`, about, protocol, service phone, logout, and
 * the language screen. `@Config` installs `ShadowApp` and instruments the application package, so
 * `App.exit()` only sets `exited`. `settings()` needs a `MainHomeActivity`, since it clicks that
 * screen's tab and row. Each test builds the home through `home()`, which waits out the splash
 * first.
 */
package launch;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmenix.dalnovex.MainHomeActivity;
import com.dalmenix.dalnovex.MainHomeEnglishActivity;
import com.dalmenix.dalnovex.SplashActivity;
import com.dalmenix.dalnovex.controller.LoginController;
import com.dalmenix.dalnovex.controller.LoginedState;
import com.dalmenix.dalnovex.login.ui.LoginActivity;
import com.dalmenix.dalnovex.person.ui.AboutActivity;
import com.dalmenix.dalnovex.person.ui.LanguageActivity;
import com.dalmenix.dalnovex.person.ui.ProtocalActivity;
import com.dalmenix.dalnovex.person.ui.SttingActivity;
import com.dalmenix.sunsunhome.R;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.ApiServer;

import static launch.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings (from the "me" tab) and the language screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowApp.class, instrumentedPackages = "com.dalmenix.dalnovex.application")
public class SettingsTest {

	/** Chinese home, "me" tab, settings. */
	private static SttingActivity settings(MainHomeActivity home) {
		// Switches to the "me" tab, taps the settings row, then `open` asserts that
		// `SttingActivity` was started and creates it.
		click(home, R.id.tabMe);
		click(home, R.id.personsettingrela);
		return open(SttingActivity.class);
	}

	@Test
	public void aNewerVersionIsFlaggedAndOffered() {
		ApiServer server = server();
		// The server offers 2.0 while the app shows 1.0, so the "new" marker must appear and the
		// update dialog must lead to the download.
		server.setConfig("android_fuwu_version", "2.0");
		SttingActivity s = settings((MainHomeActivity) home());
		assertEquals("1.0", ((TextView) s.findViewById(R.id.versionname)).getText().toString());
		View hasNew = s.findViewById(R.id.hasNew);
		// The marker is set when the version reply arrives, so this waits up to 1.5 s for it.
		settle(() -> hasNew.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, hasNew.getVisibility());
		click(s, R.id.re_version);
		Dialog update = ShadowDialog.getLatestDialog();
		// The update dialog's button is found by its text, not by an id.
		click(byText(update.getWindow().getDecorView(), "立即更新"));
		// Tapping it starts a view intent for `noticeUrl() + "/download/app.apk"`.
		assertEquals(server.noticeUrl() + "/download/app.apk", next().getDataString());
	}

	@Test
	public void theSameVersionIsTheLatest() {
		server();
		SttingActivity s = settings((MainHomeActivity) home());
		// Never true, so the full 1.5 s always passes; any late reply has had time to reveal the
		// marker, so `GONE` below is the final state.
		settle(() -> false);
		assertEquals(View.GONE, s.findViewById(R.id.hasNew).getVisibility());
		click(s, R.id.re_version);
		assertEquals("当前已经是最新版本!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aboutProtocolAndServicePhone() {
		server();
		MainHomeActivity home = (MainHomeActivity) home();
		// Waits until the preference `"value"` holds the service number, so the settings screen
		// created next shows it.
		settle(() -> "400-000-0002".equals(get("value", "")));
		SttingActivity s = settings(home);
		click(s, R.id.aboutrela);
		AboutActivity about = open(AboutActivity.class);
		assertTrue(((TextView) about.findViewById(R.id.versionname)).getText().toString().endsWith("1.0"));
		// Opening `about` did not finish `s`, so its rows can still be tapped.
		click(s, R.id.protocalrela);
		open(ProtocalActivity.class);
		assertEquals("400-000-0002", ((TextView) s.findViewById(R.id.tvtel)).getText().toString());
		click(s, R.id.tvtel);
		// The call permission is granted before the dialog's confirm button, whose tap must start
		// `ACTION_CALL` with `tel:400-000-0002`.
		shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.save));
		Intent call = next();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-000-0002", call.getDataString());
	}

	@Test
	public void logoutClearsTheLoginAndRefreshesTheHome() {
		server();
		loggedIn();
		// Sets the logged-in state and an alias so that logout can be seen clearing both.
		LoginController.setLoginState(new LoginedState());
		PushAgent.getInstance(app()).setExclusiveAlias("7", "dalnovex");
		MainHomeActivity home = (MainHomeActivity) home();
		SttingActivity s = settings(home);
		assertEquals(View.VISIBLE, s.findViewById(R.id.exitrela).getVisibility());
		click(s, R.id.exitrela);
		// The default `"x"` shows that `user_ID` was overwritten with an empty string, not
		// removed.
		assertEquals("", get("user_ID", "x"));
		assertEquals(false, get("is_logined", true));
		// Logout must also drop the push alias stored under `alias_dalnovex` in the `umeng_push`
		// preferences.
		assertNull(app().getSharedPreferences("umeng_push", 0).getString("alias_dalnovex", null));
		assertNext(MainHomeActivity.class);
		assertTrue(s.isFinishing());
		// `loggedIn()` stored `aq_count` "3"; after logout the home shows "0", and the collect row
		// then demands a login.
		assertEquals("0", ((TextView) home.findViewById(R.id.tvaq)).getText().toString());
		click(home, R.id.mycollectrela);
		assertNext(LoginActivity.class);
	}

	@Test
	public void theLanguageScreenStaysOpenWhileNoLanguageIsStored() {
		server();
		SttingActivity s = settings((MainHomeActivity) home());
		// Clearing the language after settings has opened is the condition under test: the
		// language screen must not exit, finish, or start anything.
		put("language", "");
		click(s, R.id.mylocationrelalanguage);
		LanguageActivity language = open(LanguageActivity.class);
		assertFalse(((ShadowApp) Shadow.extract(app())).exited);
		assertFalse(language.isFinishing());
		assertNull(next());
	}

	@Test
	public void aLanguageChoiceIsSavedAndTheAppRestartsInIt() {
		server();
		MainHomeActivity home = (MainHomeActivity) home();
		SttingActivity s = settings(home);
		click(s, R.id.mylocationrelalanguage);
		LanguageActivity language = open(LanguageActivity.class);
		assertEquals(View.VISIBLE, ((ImageView) language.findViewById(R.id.imgchina)).getVisibility());
		// `Shadow.extract` returns the `ShadowApp` whose `exited` flag records `App.exit()` calls.
		ShadowApp app = Shadow.extract(app());
		click(language, R.id.relauyoutEnglish);
		assertEquals("english", get("language", ""));
		assertTrue(app.exited);
		// After choosing English, the splash started next leads to the English home after its 2.5
		// s.
		SplashActivity splash = open(SplashActivity.class);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		assertNext(MainHomeEnglishActivity.class);
		// Reset, so the later assertion proves that choosing Chinese calls `exit()` again.
		app.exited = false;
		click(language, R.id.relauyoutChina);
		assertEquals("chinese", get("language", ""));
		assertTrue(home.isFinishing());
		assertNext(SplashActivity.class);
		assertTrue(app.exited);
	}
}
