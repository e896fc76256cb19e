/*
 * Robolectric tests of the login gate and of phone, QQ and WeChat sign-in, run against the
 * ApiServer from setUp. openLogin reaches LoginActivity by tapping a gated settings row while
 * logged out. login fills the phone and password and taps the button. AccountTest reuses both.
 * Assertions read stored preferences through sp, the push preferences, the server's tables and the
 * screens that are started. QQ and WeChat are re-entered by feeding saved answers back in:
 * onComplete with the openid and token, or a replayed WXEntryActivity intent. This checks that a
 * known account is recognised without adding a user.
 */
package com.dalmenix.dalnovex.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.dalmenix.dalnovex.application.App;
import com.dalmenix.dalnovex.login.ui.BindWeChatActivity;
import com.dalmenix.dalnovex.login.ui.LoginActivity;
import com.dalmenix.dalnovex.person.ui.PersonSettingActivity;
import com.dalmenix.dalnovex.person.ui.SttingActivity;
import com.dalmenix.dalnovex.utils.SPUtils;
import com.dalmenix.sunsunhome.R;
import com.dalmenix.sunsunhome.wxapi.WXEntryActivity;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.ApiServer;
import testsupport.Wait;

import static com.dalmenix.dalnovex.login.Steps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The login gate and the three ways to sign in (phone + password, QQ, WeChat). */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	/**
	 * The server set up for the current test; its rows are what the tests inspect.
	 */
	ApiServer server;

	@Before
	public void setUp() {
		server = server();
	}

	/** A gated action (settings → personal settings) reached logged out: the login screen. */
	static LoginActivity openLogin() {
		// Works only while logged out; once signed in, the same tap opens personal settings
		// instead.
		SttingActivity settings = open(SttingActivity.class);
		tap(settings, R.id.mylocationrelaGeRen);
		return next();
	}

	static void login(LoginActivity login, String phone, String password) {
		type(login, R.id.phoneedit, phone);
		type(login, R.id.passwordedit, password);
		tap(login, R.id.login);
	}

	JsonObject userRow(String uid) {
		// Scans the users table in order and returns the first row whose uid matches, or null.
		for (JsonObject u : server.rows("users")) {
			if (u.get("uid").getAsString().equals(uid)) return u;
		}
		return null;
	}

	@Test
	public void gateFollowsLoginAndLogoutWithPushAcrossRestarts() {
		// Stores the language preference as "chinese" before the settings screen opens.
		SPUtils.put(App.ctx, null, "language", "chinese");
		SttingActivity settings = open(SttingActivity.class);
		tap(settings, R.id.mylocationrelaGeRen);
		LoginActivity login = next();
		login(login, "13800000001", "123456");
		Wait.until(login::isFinishing);
		restart();
		SharedPreferences push = App.ctx.getSharedPreferences("umeng_push", 0);
		// After login and a restart, push is enabled with the user id "1" as its alias.
		assertTrue(push.getBoolean("enabled", false));
		assertEquals("1", push.getString("alias_dalnovex", null));
		tap(settings, R.id.mylocationrelaGeRen);
		// The gate now leads to personal settings.
		assertEquals(PersonSettingActivity.class.getName(), started());

		tap(settings, R.id.exitrela);
		restart();
		// After logout and a restart, push is off, the alias is gone and the stored user id is
		// empty.
		assertFalse(push.getBoolean("enabled", true));
		assertNull(push.getString("alias_dalnovex", null));
		assertEquals("", sp("user_ID"));
		tap(settings, R.id.mylocationrelaGeRen);
		assertEquals(LoginActivity.class.getName(), started());
	}

	@Test
	public void phoneLoginStoresProfileRefreshesSettingsAndShowsServerErrors() {
		SttingActivity settings = open(SttingActivity.class);
		// The exit row stays hidden while logged out.
		assertEquals(View.GONE, settings.findViewById(R.id.exitrela).getVisibility());
		tap(settings, R.id.mylocationrelaGeRen);
		LoginActivity login = next();
		// Recorded so the test can check that refused attempts open no session.
		int sessions = server.rows("sessions").size();
		tap(login, R.id.login);
		// An empty phone and then an empty password are refused on the screen itself.
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		login(login, "13800000001", "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		settle();
		// Neither refused attempt created a session on the server.
		assertEquals(sessions, server.rows("sessions").size());

		login(login, "13800000001", "wrong");
		toast("用户名或密码错误");
		// A server error shows the server's message, and the login screen stays open.
		assertFalse(login.isFinishing());
		login(login, "13800000001", "123456");
		Wait.until(login::isFinishing);
		assertEquals("1", sp("user_ID"));
		assertEquals("鱼友小王", sp("nickname"));
		assertEquals("wang@example.com", sp("email"));
		assertEquals("2", sp("aq_count"));
		assertFalse(sp("avatarurl").isEmpty());
		settle();
		// Once settled, the settings screen shows the exit row for the signed-in user.
		assertEquals(View.VISIBLE, settings.findViewById(R.id.exitrela).getVisibility());
	}

	@Test
	public void qqLoginBindsTheNewUserAndKnowsItAgain() throws Exception {
		LoginActivity login = openLogin();
		tap(login, R.id.btn_qqwechat);
		// Waits until a user is stored and that user's row has a QQ openid, which happens only
		// after the bind step.
		Wait.until(() -> !sp("user_ID").isEmpty() && userRow(sp("user_ID")).has("qq_openid"));
		String uid = sp("user_ID");
		assertNotEquals("1", uid);
		// The test expects a new QQ user to be named "QQ用户" plus the uid.
		assertEquals("QQ用户" + uid, sp("nickname"));
		// The openid the Tencent SDK kept in its preferences must equal the one bound on the
		// server.
		String openid = App.ctx.getSharedPreferences("tencent_YOUR_QQ_APP_ID", 0).getString("openid", null);
		assertEquals(openid, userRow(uid).get("qq_openid").getAsString());
		Wait.until(login::isFinishing);

		// The same QQ account again (QQ answers with its still valid token): the same user, none added.
		logout();
		int users = server.rows("users").size();
		LoginActivity again = openLogin();
		// Calls the QQ callback directly with the same openid and the token the server stored for
		// that user.
		again.onComplete(new JSONObject().put("openid", openid)
				.put("access_token", userRow(uid).get("qq_token").getAsString()));
		Wait.until(() -> uid.equals(sp("user_ID")));
		// The known openid signs in the same uid without adding a user row.
		assertEquals(users, server.rows("users").size());
	}

	@Test
	public void weChatLoginOfANewUserBindsAPhoneThenSignsInDirectly() {
		LoginActivity login = openLogin();
		// No receiver for the WeChat broadcast is registered before the WeChat button is tapped.
		assertFalse(shadowOf(App.ctx).hasReceiverForIntent(new Intent("AQLoginAQLogin")));
		tap(login, R.id.wechat);
		WXEntryActivity entry = next();
		// WXEntryActivity finishes in onCreate right after handing the intent over.
		assertTrue(entry.isFinishing());
		// Kept so the same WeChat answer can be replayed after logout.
		Intent answer = entry.getIntent();
		Wait.until(login::isFinishing);
		String uid = sp("user_ID");
		// A new WeChat user has no phone, so the bind screen opens next with the user's uid.
		assertEquals("", sp("mobile"));
		BindWeChatActivity bind = next();
		assertEquals(uid, bind.getIntent().getStringExtra("uid"));
		type(bind, R.id.phoneedit, "13912340000");
		type(bind, R.id.passwordedit, "wxpass88");
		tap(bind, R.id.yzmbutton);
		Wait.until(() -> server.lastSmsCode("13912340000") != null);
		settle();
		// Requesting a code does not fill the code field; the test reads the code from the server.
		assertEquals("", ((android.widget.TextView) bind.findViewById(R.id.yzmedit)).getText().toString());
		type(bind, R.id.yzmedit, server.lastSmsCode("13912340000"));
		tap(bind, R.id.loginbutton);
		Wait.until(bind::isFinishing);
		assertEquals("13912340000", sp("mobile"));
		assertEquals("wxpass88", sp("password"));
		// The phone is bound to the same uid the WeChat login created.
		assertEquals(uid, server.user("13912340000").get("uid").getAsString());

		// The same WeChat account again: its phone is bound, so no bind screen.
		logout();
		LoginActivity again = openLogin();
		// A fresh WXEntryActivity with the saved intent replays WeChat's answer.
		Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
		Wait.until(again::isFinishing);
		settle();
		assertEquals(uid, sp("user_ID"));
		assertEquals("13912340000", sp("mobile"));
		// With the phone already bound, the bind screen is not started again.
		assertNotEquals(BindWeChatActivity.class.getName(), started());
	}
}
