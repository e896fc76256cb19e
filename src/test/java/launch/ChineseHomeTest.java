/*
 * Exercises MainHomeActivity's home and me tabs against an ApiServer started by server(), using
 * the static helpers of Screens to build the home, click, wait and read the next started intent.
 * The home tab takes the product phone and the version config from that server. It gates the
 * device entry behind a terms dialog remembered in a preference and links to product and forum
 * screens. The me tab shows the stored profile, refreshes it on the changeavart and EXITCHANGE
 * broadcasts, and routes its links by LoginController's state.
 */
package launch;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.dalmenix.dalnovex.HomeFragmentH;
import com.dalmenix.dalnovex.MainHomeActivity;
import com.dalmenix.dalnovex.MeFragment;
import com.dalmenix.dalnovex.constants.NetPublicConstant;
import com.dalmenix.dalnovex.controller.LoginController;
import com.dalmenix.dalnovex.controller.LoginedState;
import com.dalmenix.dalnovex.controller.UnLoginState;
import com.dalmenix.dalnovex.dialog.WarnDialog;
import com.dalmenix.dalnovex.login.ui.LoginActivity;
import com.dalmenix.dalnovex.luntan.LunTanDetailActivity;
import com.dalmenix.dalnovex.me.ui.MyShouCangActivity;
import com.dalmenix.dalnovex.person.ui.MyCollActivity;
import com.dalmenix.dalnovex.person.ui.NewsDetailShareFragment;
import com.dalmenix.dalnovex.person.ui.PersonSettingActivity;
import com.dalmenix.dalnovex.person.ui.SttingActivity;
import com.dalmenix.dalnovex.person.ui.UpdatePhoneActivity;
import com.dalmenix.dalnovex.product.center.ProductCenterHomeActivity;
import com.dalmenix.dalnovex.utils.SPUtils;
import com.dalmenix.sunsunhome.R;
import com.dalmenix.sunsunhome.www.aq.DeviceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.ApiServer;

import static launch.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Chinese home with its home tab (HomeFragmentH) and "me" tab (MeFragment). */
@RunWith(RobolectricTestRunner.class)
public class ChineseHomeTest {

	/**
	 * The home tab is looked up by class in the activity's support fragment manager; the terms
	 * dialog lives in this tab's child manager.
	 */
	private static HomeFragmentH homeTab(MainHomeActivity home) {
		return fragment(home.getSupportFragmentManager(), HomeFragmentH.class);
	}

	@Test
	public void homeTabShowsTheProductPhoneAndCallsIt() {
		server();
		MainHomeActivity home = (MainHomeActivity) home();
		TextView tvtel = home.findViewById(R.id.tvtel);
		// The phone arrives from the server after setup, so the test waits until the label
		// switches to the product_detail text.
		settle(() -> tvtel.getText().toString().equals(home.getString(R.string.product_detail)));
		assertEquals(home.getString(R.string.product_detail), tvtel.getText().toString());
		// The phone is also kept under the key value, where the empty-list test expects an empty
		// string.
		assertEquals("400-000-0002", get("value", ""));
		assertTrue(MainHomeActivity.screenWidth > 0);
		// A condition that never holds, so settle runs to its limit and pending work, such as the
		// version check, finishes before the dialog check.
		settle(() -> false);
		assertNull(ShadowDialog.getLatestDialog()); // the server's version is not newer
		click(tvtel);
		Intent call = next();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The call intent uses the same number that was stored, as a tel: URI.
		assertEquals("tel:400-000-0002", call.getDataString());
	}

	@Test
	public void aRecreatedHomeLeavesNoReceiversOfItsOldTabs() {
		server();
		ActivityController<MainHomeActivity> screen = Robolectric.buildActivity(MainHomeActivity.class).setup();
		screen.recreate(); // e.g. a rotation: the new home tab's phone broadcast must not reach the old one
		TextView tvtel = screen.get().findViewById(R.id.tvtel);
		settle(() -> tvtel.getText().toString().equals(screen.get().getString(R.string.product_detail)));
		assertEquals(screen.get().getString(R.string.product_detail), tvtel.getText().toString());
		// Exactly one receiver for changeavart must remain; a count of two would mean the
		// destroyed tab's receiver stayed registered.
		assertEquals(1, shadowOf(app()).getRegisteredReceivers().stream().filter(w -> w.intentFilter.hasAction("changeavart")).count());
	}

	@Test
	public void anEmptyPhoneListLeavesTheCallButtonAsItIs() throws Exception {
		ApiServer server = server();
		// the stand-in has no call to empty its phone list: its table, by reflection
		java.lang.reflect.Field db = ApiServer.class.getDeclaredField("db");
		db.setAccessible(true);
		((java.util.Map<?, java.util.List<?>>) db.get(server)).get("phones").clear();
		MainHomeActivity home = (MainHomeActivity) home();
		settle(() -> false);
		// With no phone returned, the label keeps launch_product_call and the stored value becomes
		// empty.
		assertEquals(home.getString(R.string.launch_product_call), ((TextView) home.findViewById(R.id.tvtel)).getText().toString());
		assertEquals("", get("value", ""));
	}

	@Test
	public void aNewerVersionOffersTheUpdate() {
		ApiServer server = server();
		// A version of 2.0 in the server config counts as newer than the app's, so the update
		// dialog shows.
		server.setConfig("android_fuwu_version", "2.0");
		MainHomeActivity home = (MainHomeActivity) home();
		settle(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The button is found by its visible text; tapping it opens the download URL and dismisses
		// the dialog.
		click(byText(dialog.getWindow().getDecorView(), "立即更新"));
		Intent view = next();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(server.noticeUrl() + "/download/app.apk", view.getDataString());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void deviceEntryShowsTheTermsUntilDontShowAgain() {
		server();
		MainHomeActivity home = (MainHomeActivity) home();
		HomeFragmentH tab = homeTab(home);
		// declined, with "don't show again" unticked: no device screen, the terms come again
		click(home, R.id.layoutDevice);
		// In this home the terms dialog sits in the home tab's child fragment manager, not the
		// activity's.
		WarnDialog terms = fragment(tab.getChildFragmentManager(), WarnDialog.class);
		assertEquals("条款与申明", ((TextView) terms.getDialog().findViewById(R.id.titleTv)).getText().toString());
		click(terms.getDialog().findViewById(R.id.checkBox));
		click(terms.getDialog().findViewById(R.id.refuse));
		assertNull(next());
		click(home, R.id.layoutDevice);
		terms = fragment(tab.getChildFragmentManager(), WarnDialog.class);
		// accepted, with "don't show again" ticked: the device screen, and no terms next time
		click(terms.getDialog().findViewById(R.id.agree));
		assertNext(DeviceActivity.class);
		// Read with default true, so false here proves the preference was written when the terms
		// were accepted.
		assertEquals(false, SPUtils.get(home, "yubaomu_first_use", "", true));
		click(home, R.id.layoutDevice);
		// A third tap shows no terms and goes straight to the device list.
		assertNull(fragment(tab.getChildFragmentManager(), WarnDialog.class));
		assertNext(DeviceActivity.class);
	}

	@Test
	public void productCentreAndForumEntries() {
		server();
		MainHomeActivity home = (MainHomeActivity) home();
		click(home, R.id.layoutProcunter);
		assertNext(ProductCenterHomeActivity.class);
		click(home, R.id.layoutLunTan);
		Intent forum = next();
		assertEquals(LunTanDetailActivity.class.getName(), forum.getComponent().getClassName());
		// The forum is the generic detail screen, told what to show by its title extra.
		assertEquals("水族论坛", forum.getStringExtra("title"));
	}

	@Test
	public void meTabShowsTheStoredProfileAndFollowsItsBroadcasts() {
		server();
		loggedIn();
		MainHomeActivity home = (MainHomeActivity) home();
		click(home, R.id.tabMe);
		assertTrue(fragment(home.getSupportFragmentManager(), MeFragment.class).isVisible());
		assertFalse(homeTab(home).isVisible());
		TextView name = home.findViewById(R.id.tvname), count = home.findViewById(R.id.tvaq);
		// The name and count come from what loggedIn() stored before the home was built.
		assertEquals("鱼友", name.getText().toString());
		assertEquals("3", count.getText().toString());
		// Only the stored nickname changes; the broadcast makes the tab reread it.
		put("nickname", "老鱼"); // a new login
		home.sendBroadcast(new Intent("changeavart"));
		settle(() -> name.getText().toString().equals("老鱼"));
		assertEquals("老鱼", name.getText().toString());
		put("nickname", "");
		put("aq_count", "");
		home.sendBroadcast(new Intent(SttingActivity.EXITCHANGE));
		settle(() -> name.getText().toString().isEmpty());
		assertEquals("", name.getText().toString());
		// With aq_count stored as empty, the count shows 0 rather than blank.
		assertEquals("0", count.getText().toString());
	}

	@Test
	public void meTabSharesTheDownloadPage() {
		server();
		MainHomeActivity home = (MainHomeActivity) home();
		click(home, R.id.tabMe);
		click(home, R.id.share);
		NewsDetailShareFragment share = fragment(home.getSupportFragmentManager(), NewsDetailShareFragment.class);
		assertNotNull(share);
		// The share fragment carries the download page URL as its tag and the download string as
		// its title.
		assertEquals(NetPublicConstant.WEB_URL + "/User/download?type=sunsunhome", share.getTag());
		assertEquals(home.getString(R.string.download), share.getArguments().getString("title"));
	}

	@Test
	public void meTabLinksGoThroughTheLoginGate() {
		server();
		MainHomeActivity home = (MainHomeActivity) home();
		click(home, R.id.tabMe);
		// The login state is set through a static call, so it is set explicitly here and put back
		// to logged out at the end, to avoid leaking into later tests.
		LoginController.setLoginState(new UnLoginState());
		click(home, R.id.mycollectrela);
		// Logged out, both links lead to the login screen instead of their targets.
		assertNext(LoginActivity.class);
		click(home, R.id.realypoutTop);
		assertNext(LoginActivity.class);
		loggedIn();
		LoginController.setLoginState(new LoginedState());
		click(home, R.id.mycollectrela);
		assertNext(MyCollActivity.class);
		click(home, R.id.mywordsrela);
		assertNext(MyShouCangActivity.class);
		click(home, R.id.mylocationrelaMessge);
		assertNext(UpdatePhoneActivity.class);
		click(home, R.id.roundview);
		assertNext(PersonSettingActivity.class);
		click(home, R.id.personsettingrela);
		assertNext(SttingActivity.class);
		LoginController.setLoginState(new UnLoginState());
	}
}
