/*
 * Robolectric tests for two account features: the share dialogs reachable from the Me tab, and the
 * forum permission checks that read the group stored by setUserInfo. The first test starts the
 * server through Steps.server, opens the home screen, taps through to the share dialog and finds
 * it by its tag, then shows an InviteShareFragment directly and taps the same targets. The second
 * test stores user id 1 and sets the stored group three times: to null, to a group for fid 3, and
 * to a group whose every flag is "0". After each store it checks the can* methods.
 */
package com.dalmenix.dalnovex.login;

import android.os.Environment;
import android.support.v4.app.DialogFragment;

import com.dalmenix.dalnovex.MainHomeActivity;
import com.dalmenix.dalnovex.application.App;
import com.dalmenix.dalnovex.beans.TieZiQuanXianBean;
import com.dalmenix.dalnovex.constants.NetPublicConstant;
import com.dalmenix.dalnovex.person.ui.InviteShareFragment;
import com.dalmenix.dalnovex.utils.SPUtils;
import com.dalmenix.sunsunhome.R;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static com.dalmenix.dalnovex.login.Steps.*;
import static com.dalmenix.dalnovex.uesrinfo.TieZiQuanXianManager.*;
import static org.junit.Assert.*;

/** The share dialogs and the forum rights of the stored group. */
@RunWith(RobolectricTestRunner.class)
public class ShareAndRightsTest {

	@Test
	public void shareDialogsShareToQQAndWeChat() {
		server();
		MainHomeActivity home = open(MainHomeActivity.class);
		tap(home, R.id.tabMe);
		settle();
		tap(home, R.id.share);
		settle();
		DialogFragment share = (DialogFragment) home.getSupportFragmentManager()
				.findFragmentByTag(NetPublicConstant.WEB_URL + "/User/download?type=sunsunhome");
		share.getView().findViewById(R.id.sinarela).performClick();
		// The first share target must leave the logo image on external storage under
		// DalnoVex/logo.jpg before it shares.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "DalnoVex/logo.jpg").isFile());
		share.getView().findViewById(R.id.werela).performClick();
		share.getView().findViewById(R.id.wecirclerela).performClick();

		InviteShareFragment invite = new InviteShareFragment();
		invite.show(home.getSupportFragmentManager(), "http://invite.example/");
		settle();
		invite.getView().findViewById(R.id.sinarela).performClick();
		// toast waits through Wait.until until the latest toast carries exactly this text.
		toast("分享完成");
		invite.getView().findViewById(R.id.werela).performClick();
		invite.getView().findViewById(R.id.wecirclerela).performClick();
	}

	/**
	 * Builds the bean from JSON with all five values as strings. For example,
	 * group("3","0","1","1","1") gives fid 3 with posting off and digest, delete and stick on.
	 */
	static TieZiQuanXianBean group(String fid, String post, String digest, String del, String top) {
		return new Gson().fromJson("{\"group\":{\"fid\":\"" + fid + "\",\"allowpost\":\"" + post + "\",\"allowdigestthread\":\""
				+ digest + "\",\"allowdelpost\":\"" + del + "\",\"allowstickthread\":\"" + top + "\"}}", TieZiQuanXianBean.class);
	}

	@Test
	public void forumRightsFollowTheStoredGroup() {
		SPUtils.put(App.ctx, null, "user_ID", "1");
		// With no group stored, posting on fid 2 is allowed and digest and top are refused.
		// Deleting is allowed only when the author id "1" matches the stored user_ID "1".
		setUserInfo(null);
		assertTrue(canPublishMessage("2"));
		assertFalse(canAddJingHua("2") || canTopBBs("2"));
		assertTrue(canDeleteBBs("2", "1"));
		assertFalse(canDeleteBBs("2", "5"));

		// The flags apply only to fid 3. Fid 2 keeps the null-group answers, and deleting user 5's
		// post there is still refused.
		setUserInfo(group("3", "0", "1", "1", "1"));
		assertFalse(canPublishMessage("3"));
		assertTrue(canPublishMessage("2"));
		assertTrue(canAddJingHua("3") && canTopBBs("3") && canDeleteBBs("3", "5"));
		assertFalse(canAddJingHua("2") || canTopBBs("2") || canDeleteBBs("2", "5"));

		setUserInfo(group("0", "0", "0", "0", "0"));
		assertFalse(canPublishMessage("4"));
		// Clears the stored group so that later tests start without one.
		setUserInfo(null);
	}
}
