/*
 * Robolectric end-to-end tests of registration, SMS-code login, password reset and change, and the
 * personal-settings screens. Each test runs against the ApiServer that setUp gets from server().
 * The tests drive screens through the static Steps helpers and read SMS codes back from the server
 * with smsCode. They check toasts, the stored profile values sp returns and the server's user
 * rows. personSettings signs in through the settings gate before opening personal settings.
 * forResult hands a sub-screen's result back to the screen that started it, which the tests do by
 * hand.
 */
package com.dalmenix.dalnovex.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.Button;
import android.widget.TextView;

import com.dalmenix.dalnovex.login.ui.LoginActivity;
import com.dalmenix.dalnovex.login.ui.RegistActivity;
import com.dalmenix.dalnovex.login.ui.ResetPasswordActivity;
import com.dalmenix.dalnovex.login.ui.SmsLoginActivity;
import com.dalmenix.dalnovex.login.ui.UpdateRsetPassActivity;
import com.dalmenix.dalnovex.me.ui.MyTieziFragment;
import com.dalmenix.dalnovex.me.ui.MyTieziHuifuFragment;
import com.dalmenix.dalnovex.person.ui.ChangeBindActivity;
import com.dalmenix.dalnovex.person.ui.MyCollActivity;
import com.dalmenix.dalnovex.person.ui.PersonSettingActivity;
import com.dalmenix.dalnovex.person.ui.PhoneBandingActivity;
import com.dalmenix.dalnovex.person.ui.SttingActivity;
import com.dalmenix.dalnovex.personsetting.ui.SetEmailActivity;
import com.dalmenix.dalnovex.personsetting.ui.SetNickNameActivity;
import com.dalmenix.sunsunhome.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.ApiServer;
import testsupport.Wait;

import static com.dalmenix.dalnovex.login.Steps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Registration, SMS-code login, passwords, and the personal-settings screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * Set again before each test and shared by the helpers below.
	 */
	ApiServer server;

	@Before
	public void setUp() {
		// Assigned before every test, so each test and the smsCode and personSettings helpers work
		// against the server from this setUp.
		server = server();
	}

	String smsCode(Activity a, String phone) {
		// Tapping asks the server to send a code; the wait below covers the asynchronous request.
		tap(a, R.id.yzmbutton);
		// Polls until the server has recorded a code for this phone, then returns it.
		Wait.until(() -> server.lastSmsCode(phone) != null);
		return server.lastSmsCode(phone);
	}

	/** Signs in as user 1 and opens personal settings through the gate. */
	PersonSettingActivity personSettings(String phone, String password) {
		// Logged out, the gated row opens the login screen.
		LoginActivity login = LoginTest.openLogin();
		LoginTest.login(login, phone, password);
		Wait.until(login::isFinishing);
		// With the session stored, the same gated row now opens personal settings, which next()
		// returns.
		SttingActivity settings = open(SttingActivity.class);
		tap(settings, R.id.mylocationrelaGeRen);
		return next();
	}

	/** Opens the screen a row started for a result, fills it, and hands its result back. */
	void forResult(PersonSettingActivity from, int row, String text) {
		tap(from, row);
		// Peeked before next() so the original request intent stays at hand for delivering the
		// result.
		ShadowActivity.IntentForResult req = shadowOf(from).peekNextStartedActivityForResult();
		Activity screen = next();
		type(screen, R.id.edittext, text);
		tap(screen, R.id.confirm);
		Wait.until(screen::isFinishing);
		// Robolectric does not send a finished screen's result back by itself; receiveResult
		// delivers the sub-screen's result code and intent to the starting screen.
		shadowOf(from).receiveResult(req.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	@Test
	public void registerCountsDownThenSignsIn() {
		LoginActivity login = LoginTest.openLogin();
		tap(login, R.id.regist);
		RegistActivity regist = next();
		// Registering without a code is refused on the screen before any request.
		tap(regist, R.id.registbutton);
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		type(regist, R.id.phoneedit, "13800000001");
		tap(regist, R.id.yzmbutton);
		// Even for a phone that is already registered, the code button starts its countdown, as
		// the asserts below check.
		toast("该手机号已注册");
		Button yzm = regist.findViewById(R.id.yzmbutton);
		assertFalse(yzm.isEnabled());
		// During the countdown the button is disabled and its label ends in "秒".
		assertTrue(yzm.getText().toString().endsWith("秒"));
		// Advancing the main looper 61 seconds runs the countdown out, so the button is enabled
		// again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertTrue(yzm.isEnabled());

		type(regist, R.id.phoneedit, "13912345678");
		type(regist, R.id.yzmedit, smsCode(regist, "13912345678"));
		type(regist, R.id.passwordedit, "pass1234");
		tap(regist, R.id.registbutton);
		// The test expects the default nickname "鱼友" plus the last four digits of the phone:
		// 13912345678 gives "鱼友5678".
		Wait.until(() -> "鱼友5678".equals(sp("nickname")));
		assertEquals(server.user("13912345678").get("uid").getAsString(), sp("user_ID"));
		assertTrue(regist.isFinishing());
		// A successful registration closes both the register screen and the login screen under it.
		assertTrue(login.isFinishing());
	}

	@Test
	public void smsCodeLogin() {
		LoginActivity login = LoginTest.openLogin();
		tap(login, R.id.smslogin);
		SmsLoginActivity sms = next();
		tap(sms, R.id.loginbutton);
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		type(sms, R.id.phoneedit, "13900000009");
		tap(sms, R.id.yzmbutton);
		// An unregistered phone gets no code for SMS login.
		toast("该手机号未注册");
		type(sms, R.id.phoneedit, "13800000002");
		type(sms, R.id.yzmedit, smsCode(sms, "13800000002"));
		tap(sms, R.id.loginbutton);
		// The server holds 13800000002 as user 2, whose stored nickname is checked next.
		Wait.until(() -> "2".equals(sp("user_ID")));
		assertEquals("水草达人", sp("nickname"));
		Wait.until(login::isFinishing);
	}

	@Test
	public void forgotPasswordSetsANewOne() {
		LoginActivity login = LoginTest.openLogin();
		tap(login, R.id.forgetpassword);
		ResetPasswordActivity reset = next();
		type(reset, R.id.phoneedit, "13800000002");
		type(reset, R.id.newpasswordedit, "newpass99");
		type(reset, R.id.confirmedit, "newpass99");
		tap(reset, R.id.changebutton);
		// A missing code is refused locally, and the screen stays open.
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		assertFalse(reset.isFinishing());
		type(reset, R.id.yzmedit, smsCode(reset, "13800000002"));
		type(reset, R.id.confirmedit, "newpass98");
		tap(reset, R.id.changebutton);
		// This time the code is present, so the mismatch of the two new passwords is what gets
		// refused.
		assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
		settle();
		// After settling, the server still has the old password, so the refused attempts sent
		// nothing.
		assertEquals("654321", server.user("13800000002").get("password").getAsString());
		type(reset, R.id.confirmedit, "newpass99");
		tap(reset, R.id.changebutton);
		toast("密码重置成功");
		assertTrue(reset.isFinishing());
		assertEquals("newpass99", server.user("13800000002").get("password").getAsString());
	}

	@Test
	public void changePasswordRefusesMismatchedOrMissingPasswords() {
		PersonSettingActivity ps = personSettings("13800000001", "123456");
		tap(ps, R.id.passwordrela);
		UpdateRsetPassActivity change = next();
		// In this screen confirmedit takes the new password and confirmediqueren its repeat.
		type(change, R.id.confirmedit, "abcdefgh");
		type(change, R.id.confirmediqueren, "abcdefgX");
		tap(change, R.id.changebutton);
		assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
		type(change, R.id.confirmediqueren, "abcdefgh");
		tap(change, R.id.changebutton);
		// The repeat now matches, so the empty field newpasswordedit, which this test fills with
		// the current password, is refused.
		assertEquals("请输入旧密码", ShadowToast.getTextOfLatestToast());
		settle();
		// Neither refused attempt changed the stored password.
		assertEquals("123456", server.user("13800000001").get("password").getAsString());
		type(change, R.id.newpasswordedit, "654321");
		tap(change, R.id.changebutton);
		// The server rejects a wrong current password.
		toast("原密码错误");
		type(change, R.id.newpasswordedit, "123456");
		tap(change, R.id.changebutton);
		toast("密码修改成功");
		// Only after the correct current password does the new one reach the server.
		assertEquals("abcdefgh", server.user("13800000001").get("password").getAsString());
	}

	@Test
	public void personSettingsEditsNicknameEmailAndPhone() {
		// Both screens must use the same EXITCHANGE value.
		assertEquals(SttingActivity.EXITCHANGE, PersonSettingActivity.EXITCHANGE);
		PersonSettingActivity ps = personSettings("13800000001", "123456");
		TextView nick = ps.findViewById(R.id.nicknametext), phone = ps.findViewById(R.id.phonetext);
		// The nickname shown comes from the profile stored at login.
		assertEquals("鱼友小王", nick.getText().toString());
		forResult(ps, R.id.nicknamerela, "新名字");
		assertEquals("新名字", nick.getText().toString());
		assertEquals("新名字", server.user("13800000001").get("nickname").getAsString());

		tap(ps, R.id.emailrela);
		SetEmailActivity email = next();
		type(email, R.id.edittext, "not-an-email");
		tap(email, R.id.confirm);
		// A malformed address is refused on the screen itself; the valid round-trip follows.
		assertEquals("邮箱输入错误", ShadowToast.getTextOfLatestToast());
		forResult(ps, R.id.emailrela, "new@example.com");
		assertEquals("new@example.com", ((TextView) ps.findViewById(R.id.emailtext)).getText().toString());

		tap(ps, R.id.phonerela);
		ChangeBindActivity change = next();
		type(change, R.id.phoneedit, "13911112222");
		type(change, R.id.yzmedit, smsCode(change, "13911112222"));
		type(change, R.id.passwordedit, "123456");
		tap(change, R.id.changebutton);
		toast("更换成功");
		settle();
		// After settling, personal settings shows the new phone, and the user keeps uid 1 under
		// it.
		assertEquals("13911112222", phone.getText().toString());
		assertEquals("1", server.user("13911112222").get("uid").getAsString());
	}

	/** The tabs shown on "my posts" (MyCollActivity): one at a time, also after the screen is recreated. */
	static long shownTabs(MyCollActivity coll, Class<?> c) {
		// Counts fragments of type c that are added and not hidden; nulls are filtered because the
		// manager's fragment list can contain null entries.
		return coll.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f != null && f.isAdded() && !f.isHidden() && c.isInstance(f)).count();
	}

	@Test
	public void myPostsKeepsOneTabShownAcrossARecreation() {
		ActivityController<MyCollActivity> screen = Robolectric.buildActivity(MyCollActivity.class).setup();
		tap(screen.get(), R.id.btnTieziHuifu);
		settle();
		// Recreation restores the fragments from saved state; exactly one shown tab means restored
		// and newly added tabs did not both appear.
		screen.recreate();
		settle();
		assertEquals(1, shownTabs(screen.get(), Fragment.class));
		assertEquals(1, shownTabs(screen.get(), MyTieziHuifuFragment.class));
		tap(screen.get(), R.id.btnTiezi);
		settle();
		assertEquals(1, shownTabs(screen.get(), Fragment.class));
		assertEquals(1, shownTabs(screen.get(), MyTieziFragment.class));
	}

	@Test
	public void aUserWithoutPhoneBindsOne() {
		LoginActivity login = LoginTest.openLogin();
		// The QQ login produces a user with no phone, so the phone row opens the bind screen
		// instead of the change-phone screen.
		tap(login, R.id.btn_qqwechat);
		Wait.until(login::isFinishing);
		SttingActivity settings = open(SttingActivity.class);
		tap(settings, R.id.mylocationrelaGeRen);
		PersonSettingActivity ps = next();
		tap(ps, R.id.phonerela);
		PhoneBandingActivity bind = next();
		tap(bind, R.id.changebutton);
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
		// In this screen passwordedit takes the phone number.
		type(bind, R.id.passwordedit, "13933334444");
		type(bind, R.id.yzmedit, smsCode(bind, "13933334444"));
		tap(bind, R.id.changebutton);
		toast("绑定成功");
		settle();
		assertEquals("13933334444", sp("mobile"));
		assertEquals("13933334444", ((TextView) ps.findViewById(R.id.phonetext)).getText().toString());
		// The bound phone belongs to the signed-in user on the server.
		assertEquals(sp("user_ID"), server.user("13933334444").get("uid").getAsString());
	}
}
