/*
 * Covers the home built when the stored language is english. englishHome() stores the language and
 * a hotline before home(), which makes the cast to MainHomeEnglishActivity hold. The tests open
 * and close its sliding menu, check the profile and login-dependent rows in it, and follow its
 * links. They also check that a recreated home keeps a single changeavart receiver, test the
 * hotline, device terms and product entries, and check the separate HomeEnglishActivity layout.
 */
package launch;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmenix.dalnovex.HomeEnglishActivity;
import com.dalmenix.dalnovex.MainHomeEnglishActivity;
import com.dalmenix.dalnovex.controller.LoginController;
import com.dalmenix.dalnovex.controller.UnLoginState;
import com.dalmenix.dalnovex.dialog.WarnDialog;
import com.dalmenix.dalnovex.login.ui.LoginActivity;
import com.dalmenix.dalnovex.message.ui.MyMessageActivity;
import com.dalmenix.dalnovex.person.ui.PersonSettingActivity;
import com.dalmenix.dalnovex.person.ui.SttingActivity;
import com.dalmenix.dalnovex.product.center.ProductCenterHomeActivity;
import com.dalmenix.sunsunhome.R;
import com.dalmenix.sunsunhome.www.aq.DeviceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static launch.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The English home, its sliding menu (LeftFragment) and HomeEnglishActivity. */
@RunWith(RobolectricTestRunner.class)
public class EnglishHomeTest {

	private static MainHomeEnglishActivity englishHome() {
		server();
		// Must be stored before home() runs, or the English home is not the one built.
		put("language", "english");
		put("value", "400-000-0001");
		return (MainHomeEnglishActivity) home();
	}

	@Test
	public void menuOpensAndClosesWithTheStoredProfile() {
		loggedIn();
		MainHomeEnglishActivity home = englishHome();
		assertFalse(home.getSlidingMenu().isMenuShowing());
		// The same button toggles the menu: the first click opens it, the second closes it.
		click(home, R.id.btn);
		assertTrue(home.getSlidingMenu().isMenuShowing());
		assertEquals("鱼友", ((TextView) home.findViewById(R.id.tvname)).getText().toString());
		assertEquals("3", ((TextView) home.findViewById(R.id.tvaq)).getText().toString());
		// tvaee is visible only with a stored login; the next test expects it gone without one.
		assertEquals(View.VISIBLE, home.findViewById(R.id.tvaee).getVisibility());
		click(home, R.id.btn);
		assertFalse(home.getSlidingMenu().isMenuShowing());
	}

	@Test
	public void menuWithoutLoginAndItsLinks() {
		LoginController.setLoginState(new UnLoginState());
		MainHomeEnglishActivity home = englishHome();
		click(home, R.id.btn);
		// Without a login the device count row shows the no_devices text instead of a number.
		assertEquals(home.getString(R.string.no_devices), ((TextView) home.findViewById(R.id.tvaq)).getText().toString());
		assertEquals(View.GONE, home.findViewById(R.id.tvaee).getVisibility());
		click(home, R.id.realypoutTop);
		assertNext(LoginActivity.class);
		click(home, R.id.tvToday);
		assertNext(LoginActivity.class);
		// The settings link is not gated and opens even when logged out.
		click(home, R.id.tvLastlist);
		assertNext(SttingActivity.class);
		// LoginController stays logged out here, so the changed behaviour of the links below comes
		// from what loggedIn() does.
		loggedIn();
		click(home, R.id.linyoutTop);
		Intent person = next();
		assertEquals(PersonSettingActivity.class.getName(), person.getComponent().getClassName());
		// The personal settings screen is started with FLAG_ACTIVITY_CLEAR_TOP set.
		assertTrue((person.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		click(home, R.id.tvToday);
		assertNext(MyMessageActivity.class);
	}

	@Test
	public void aRecreatedHomeLeavesNoReceiversOfItsOldMenu() {
		server();
		ActivityController<MainHomeEnglishActivity> screen = Robolectric.buildActivity(MainHomeEnglishActivity.class).setup();
		screen.recreate(); // e.g. a rotation: a new avatar must not reach the old menu
		screen.get().sendBroadcast(new Intent("changeavart"));
		// The broadcast is delivered on the main looper before the receivers are counted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, shadowOf(app()).getRegisteredReceivers().stream().filter(w -> w.intentFilter.hasAction("changeavart")).count());
	}

	@Test
	public void hotlineDeviceAndProductEntries() {
		MainHomeEnglishActivity home = englishHome();
		TextView tvtel = home.findViewById(R.id.tvtel);
		// The label is the stored value behind a TEL: prefix, while the dial intent uses a
		// lowercase tel: URI.
		assertEquals("TEL:400-000-0001", tvtel.getText().toString());
		click(tvtel);
		assertEquals("tel:400-000-0001", next().getDataString());
		click(home, R.id.layoutDevice);
		// Unlike the Chinese home, the terms dialog here is in the activity's own fragment
		// manager.
		WarnDialog terms = fragment(home.getSupportFragmentManager(), WarnDialog.class);
		assertEquals("TERMS AND  STATEMENT", ((TextView) terms.getDialog().findViewById(R.id.titleTv)).getText().toString());
		click(terms.getDialog().findViewById(R.id.agree));
		assertNext(DeviceActivity.class);
		click(home, R.id.layoutProcunter);
		assertNext(ProductCenterHomeActivity.class);
	}

	@Test
	public void homeEnglishActivityShowsTheEnglishHomeItem() {
		HomeEnglishActivity a = Robolectric.buildActivity(HomeEnglishActivity.class).setup().get();
		LinearLayout content = a.findViewById(R.id.ll_content);
		// The content holds exactly one child, the English home item containing the device entry.
		assertEquals(1, content.getChildCount());
		assertTrue(content.getChildAt(0).findViewById(R.id.launch_en_item_device) != null);
	}
}
