/*
 * Drives the device screens from the home activity through the helpers of DeviceTestBase. saved()
 * writes rows straight into Database before a screen opens, device() starts an AqDeviceServer for
 * a DID, password and model, and next() builds whichever activity the previous one started. Each
 * test checks both what the screens show and what ended up in MyApplication fields or in the
 * database. A rename or delete therefore has to reach the list's adapter and the stored rows
 * alike.
 */
package com.dalmenix.sunsunhome.www.aq;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmenix.dalnovex.MainHomeActivity;
import com.dalmenix.sunsunhome.www.aq.base.AqDeviceInfo;
import com.dalmenix.sunsunhome.www.aq.base.Database;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.AqDeviceServer;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Opening the device part, the list, connecting, editing a saved device. */
public class DeviceListTest extends DeviceTestBase {

	@Test
	public void entryShowsTermsThenSetsUpTheDevicePart() {
		// Built directly instead of through openList, so the terms preference is not preset to
		// false and the terms dialog comes up first.
		Activity home = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
		home.findViewById(R.id.layoutDevice).performClick();
		Wait.until(() -> ShadowDialog.getLatestDialog() != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.agree).performClick();
		// The list screen only starts after agree; the application fields below are checked once
		// it has.
		DeviceActivity list = (DeviceActivity) next(home);
		assertTrue(app.mInitPPPP);
		assertSame(list, app.mDeviceUi);
		assertEquals(0, app.mMyDeviceList.size());
		assertTrue(app.mPush.getClientID().startsWith("home:"));
		assertEquals(15151, app.mDeviceFind.mUdpPort);
	}

	@Test
	public void listShowsSavedDevicesAndTheAdOpensItsPage() {
		// No device server is started: the list shows stored rows without connecting to anything.
		saved("AQTEST-000001-ABCDE", "123456", "客厅鱼缸");
		DeviceActivity list = openList();
		ListView lv = (ListView) list.findViewById(R.id.device_listView);
		assertEquals(1, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("客厅鱼缸", ((TextView) row.findViewById(R.id.textView_dev_name)).getText().toString());
		// The DID line is the stored DID behind a fixed "DID : " prefix.
		assertEquals("DID : AQTEST-000001-ABCDE", ((TextView) row.findViewById(R.id.textView_dev_did)).getText().toString());
		assertEquals(View.GONE, list.findViewById(R.id.nodata).getVisibility());

		View ad = list.findViewById(R.id.adImg);
		// The ad image may get its click listener only after setup, hence the wait before
		// clicking.
		Wait.until(ad::hasOnClickListeners);
		ad.performClick();
		Activity web = next(list);
		assertTrue(web instanceof AqWebActivity);
		// The web page loads after the activity starts, so the test waits for a URL and then
		// checks only its ending.
		Wait.until(() -> shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl() != null);
		assertTrue(shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("/Webview/ad/1"));
	}

	@Test
	public void emptyListShowsNoDevices() {
		// With no saved rows, the placeholder replaces the list view rather than an empty list
		// being shown.
		DeviceActivity list = openList();
		assertEquals(View.VISIBLE, list.findViewById(R.id.nodata).getVisibility());
		assertEquals(View.GONE, list.findViewById(R.id.device_listView).getVisibility());
	}

	@Test
	public void aListScreenReleasesItsReceiverWhenDestroyed() {
		// Goes through the entry first so the application's device state is set up as in the first
		// test. The screen under check is a second DeviceActivity built directly.
		openList();
		ActivityController<DeviceActivity> list = Robolectric.buildActivity(DeviceActivity.class).setup();
		list.destroy();
		// Compares against that second screen's own deviceAddedReceiver, so the first list
		// screen's receiver, still registered, does not affect the result.
		assertFalse(shadowOf(app).getReceiversForIntent(new Intent("devicedio")).contains(list.get().deviceAddedReceiver));
	}

	@Test
	public void tapConnectsThroughTheChainAndOpensTheConsole() throws Exception {
		AqDeviceServer dev = device("AQTEST-000805-ABCDE", "pw805", 805);
		saved("AQTEST-000805-ABCDE", "pw805", "阳台鱼缸");
		DeviceConsoleActivity console = connect(openList(), 0);
		assertEquals("阳台鱼缸", ((TextView) console.findViewById(R.id.tvDeviceTitle)).getText().toString());
		// These readings come from the device server during the connect chain; saved() stored only
		// DID, password and name.
		assertEquals("25.5℃", ((TextView) console.findViewById(R.id.device_console_textView8)).getText().toString());
		assertEquals("7.2", ((TextView) console.findViewById(R.id.device_console_textView9)).getText().toString());
		// Connecting also subscribes the push client ID with the device server.
		assertTrue(dev.subscribers.contains(app.mPush.getClientID()));
		// The connect chain must leave the server's clockOffset strictly between -5000 and 5000.
		assertTrue(dev.clockOffset > -5000 && dev.clockOffset < 5000);
		// saved() sets no device type, so AQ805 was written back to the database during the
		// connect to the model 805 server.
		assertEquals(AqDeviceInfo.AqDeviceType.AQ805, new Database(app).getAllDeviceInfo().get(0).mDeviceType);
	}

	@Test
	public void wrongPasswordOrUnknownDidFailsAfterTheRetries() throws Exception {
		// The server knows this DID only with the password right, while the saved row holds wrong.
		// The second saved DID has no server at all.
		device("AQTEST-000209-ABCDE", "right", 209);
		saved("AQTEST-000209-ABCDE", "wrong", "A");
		saved("AQTEST-999999-ZZZZZ", "123456", "B");
		DeviceActivity list = openList();
		ListView lv = (ListView) list.findViewById(R.id.device_listView);
		for (int row = 0; row < 2; row++) {
			// Reset each round so the first row's toast cannot satisfy the second row's wait.
			ShadowToast.reset();
			lv.performItemClick(null, row, row);
			Wait.until(() -> "连接设备失败".equals(ShadowToast.getTextOfLatestToast()));
			// A failed connect starts nothing, so the user stays on the list.
			assertNull(shadowOf(list).getNextStartedActivity());
		}
	}

	@Test
	public void editShowsPasswordRenamesAndDeletes() {
		saved("AQTEST-000001-ABCDE", "123456", "客厅鱼缸");
		DeviceActivity list = openList();
		ListView lv = (ListView) list.findViewById(R.id.device_listView);
		// A long press on a row opens the edit screen for that device.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
		EditDeviceActivity edit = (EditDeviceActivity) next(list);
		EditText password = (EditText) edit.findViewById(R.id.edit_device_editText2);
		// The mask is a fixed eight asterisks, not one per character of the six-character
		// password; ticking the checkbox shows the stored password.
		assertEquals("********", password.getText().toString());
		edit.findViewById(R.id.edit_device_checkBox1).performClick();
		assertEquals("123456", password.getText().toString());
		((EditText) edit.findViewById(R.id.edit_device_editText1)).setText("卧室鱼缸");
		// Saving through the menu item finishes the edit screen. The list's existing adapter
		// already yields the new name, without the list being reopened.
		shadowOf(edit).clickMenuItem(R.id.edit_device_action_settings1);
		assertTrue(edit.isFinishing());
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("卧室鱼缸", ((TextView) row.findViewById(R.id.textView_dev_name)).getText().toString());
		assertEquals("卧室鱼缸", new Database(app).getAllDeviceInfo().get(0).mDeviceName);

		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
		edit = (EditDeviceActivity) next(list);
		// Delete asks first; confirm() clicks the dialog's negative button, which is the
		// confirming one here.
		edit.findViewById(R.id.edit_device_button1).performClick();
		confirm();
		assertTrue(edit.isFinishing());
		// Deleting the last device switches the list back to its placeholder.
		assertEquals(View.VISIBLE, list.findViewById(R.id.nodata).getVisibility());
		assertTrue(new Database(app).getAllDeviceInfo().isEmpty());
	}

	@Test
	public void renameFromTheConsoleShowsInTheList() throws Exception {
		device("AQTEST-000209-ABCDE", "pw", 209);
		saved("AQTEST-000209-ABCDE", "pw", "旧名");
		DeviceActivity list = openList();
		DeviceConsoleActivity console = connect(list, 0);
		// This rename goes through the console's settings popup rather than a long press on the
		// list.
		popup(console, R.id.tvUpdate);
		UpdateDeviceActivity update = (UpdateDeviceActivity) next(console);
		assertEquals("旧名", ((EditText) update.findViewById(R.id.edit_device_editText1)).getText().toString());
		((EditText) update.findViewById(R.id.edit_device_editText1)).setText("新名");
		// The list opened before the console is still alive. Both its adapter and the database
		// must show the new name after saving.
		update.findViewById(R.id.btn_seav).performClick();
		assertTrue(update.isFinishing());
		ListView lv = (ListView) list.findViewById(R.id.device_listView);
		assertEquals("新名", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.textView_dev_name)).getText().toString());
		List<AqDeviceInfo> db = new Database(app).getAllDeviceInfo();
		assertEquals("新名", db.get(0).mDeviceName);
	}
}
