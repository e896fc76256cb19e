/*
 * Tests how devices are added: the add menu and its popup, LAN discovery by UDP announcement,
 * manual entry, and smart config of the phone's WiFi. It also covers the device part's splash
 * screen and push notifications. AqDeviceServer instances play the devices and ApiServer the
 * account side. Screens come from DeviceTestBase helpers such as openList and next, and results
 * are read back from the app object, its Database and Robolectric's shadows. Announcements go to
 * local port 15151, where the app's finder socket must already be open, so the tests wait on
 * app.mDeviceFind.mUdpSocket before sending.
 */
package com.dalmenix.sunsunhome.www.aq;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmenix.sunsunhome.www.aq.base.AqDeviceInfo;
import com.dalmenix.sunsunhome.www.aq.base.AqSmartConfig;
import com.dalmenix.sunsunhome.www.aq.base.Database;
import com.igexin.sdk.PushManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.time.Duration;
import java.util.Arrays;

import standin.ApiServer;
import standin.AqDeviceServer;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding devices: the add menu, LAN search, manual add, smart config; the device part's splash and push. */
public class AddDeviceTest extends DeviceTestBase {
	/**
	 * The one id that is saved, announced and configured, so every check can look up the same
	 * device.
	 */
	static final String DID = "AQTEST-000209-ABCDE";

	@Before
	public void smartConfigToThisMachine() {
		// Runs before each test and points smart config at the loopback address, where the
		// AqDeviceServer of the smart-config test waits for its configuration.
		System.setProperty("sunsunhome.smartconfig.host", "127.0.0.1");
	}

	/** The list's "+": the add-device menu. */
	private AddDeviceNewActivity addMenu() {
		DeviceActivity list = openList();
		list.findViewById(R.id.imgAdd).performClick();
		return (AddDeviceNewActivity) next(list);
	}

	/** The first kind's popup, then one of its items. */
	private static Activity popupItem(AddDeviceNewActivity menu, int item) {
		ListView lv = (ListView) menu.findViewById(R.id.addListview);
		// Idling the main looper lays out the list, so that getChildAt(0) returns the first row.
		shadowOf(Looper.getMainLooper()).idle();
		// Only the first kind opens the popup that holds the add actions.
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		// The popup is the latest PopupWindow the application showed. item is one of its action
		// ids, as used below: open_camera, pick_image or open_configuration.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
		return next(menu);
	}

	private void announce(AqDeviceServer device) throws Exception {
		// An announcement sent before the finder's socket is open would be lost.
		Wait.until(() -> app.mDeviceFind.mUdpSocket != null);
		device.announce(15151);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String alert() {
		// Message text of the most recent AlertDialog.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private void onWifi(String ssid) {
		// Makes the active network a connected WiFi whose connection reports this SSID; smart
		// config reads both.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
						NetworkInfo.State.CONNECTED));
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
	}

	@Test
	public void addMenuHasSixKindsOnlyTheFirstOpensThePopup() {
		AddDeviceNewActivity menu = addMenu();
		ListView lv = (ListView) menu.findViewById(R.id.addListview);
		// The menu lists six kinds; the first is 水族箱智能监控系统.
		assertEquals(6, lv.getAdapter().getCount());
		assertEquals("水族箱智能监控系统", text(lv.getAdapter().getView(0, null, lv), R.id.add_device_item_name));
		// Any kind other than the first (position 3 here) only shows a toast that the feature is
		// not open.
		lv.performItemClick(null, 3, 3);
		assertEquals("该功能还未开放哦！", ShadowToast.getTextOfLatestToast());
		assertTrue(popupItem(menu, R.id.open_configuration) instanceof SmartConfigActivity);
		// Choosing an action also dismisses the popup.
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	@Test
	public void lanSearchIgnoresABadChecksumListsTheDeviceAndAddsItOnConfirm() throws Exception {
		// open_camera opens the LAN search screen.
		AddDeviceActivity search = (AddDeviceActivity) popupItem(addMenu(), R.id.open_camera);
		Wait.until(() -> app.mDeviceFind.mUdpSocket != null);
		// This packet is XORed with 0xA5 byte by byte like a real announcement, but it ends in two
		// zero bytes instead of the payload's sum. The app has to ignore it, so only the valid
		// device is listed.
		byte[] bad = "uAQTEST-BAD\np1\n\0\0".getBytes("UTF-8");
		for (int i = 0; i < bad.length; i++) {
			bad[i] ^= (byte) 0xA5;
		}
		try (DatagramSocket s = new DatagramSocket()) {
			s.send(new DatagramPacket(bad, bad.length, InetAddress.getByName("127.0.0.1"), 15151));
		}
		// The valid announcement, from DID with password 123456.
		announce(new AqDeviceServer(DID, "123456", 209));
		ListView lv = (ListView) search.findViewById(R.id.add_device_listView);
		Wait.until(() -> lv.getAdapter().getCount() > 0);
		// The bad packet added no entry, so exactly one LAN device is listed.
		assertEquals(1, app.mLanDeviceList.size());
		assertEquals("未添加", text(lv.getAdapter().getView(0, null, lv), R.id.textView_dev_state1));

		// The negative button of the confirm dialog is the add action. Afterwards the row shows
		// 已添加 and the announced password is stored.
		lv.performItemClick(null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("已添加", text(lv.getAdapter().getView(0, null, lv), R.id.textView_dev_state2));
		assertEquals("123456", new Database(app).getAllDeviceInfo().get(0).mPassword);
		// Clicking a device that is already added only tells the user to connect it from the
		// device list.
		lv.performItemClick(null, 0, 0);
		assertEquals("请在设备列表中连接设备！", alert());
	}

	@Test
	public void aSavedDeviceAnnouncingANewPasswordIsUpdated() throws Exception {
		// The device is stored with password old, while the announcement below carries new.
		saved(DID, "old", "客厅鱼缸");
		openList();
		announce(new AqDeviceServer(DID, "new", 209));
		// Both the stored row and the in-memory list take the announced password.
		Wait.until(() -> "new".equals(new Database(app).getAllDeviceInfo().get(0).mPassword));
		assertEquals("new", app.mMyDeviceList.get(0).mPassword);
	}

	@Test
	public void aCrlfAnnouncementKeepsItsValuesClean() throws Exception {
		saved(DID, "old", "客厅鱼缸");
		openList();
		Wait.until(() -> app.mDeviceFind.mUdpSocket != null);
		// The payload lines u<did>, m<mac> and p<password>, each ended by CRLF instead of LF.
		byte[] p = ("u" + DID + "\r\nm00:11:22:33:44:55\r\npnew\r\n").getBytes("UTF-8");
		byte[] b = Arrays.copyOf(p, p.length + 2);
		// The checksum is the sum of the payload bytes as signed Java bytes, stored high byte
		// first in the two added bytes. A sum of 0x1234, for example, gives 0x12 then 0x34. The
		// whole packet, checksum included, is then XORed with 0xA5.
		int sum = 0;
		for (byte x : p) {
			sum += x;
		}
		b[p.length] = (byte) (sum >> 8);
		b[p.length + 1] = (byte) sum;
		for (int i = 0; i < b.length; i++) {
			b[i] ^= (byte) 0xA5;
		}
		try (DatagramSocket s = new DatagramSocket()) {
			s.send(new DatagramPacket(b, b.length, InetAddress.getByName("127.0.0.1"), 15151));
		}
		Wait.until(() -> app.mLanDeviceList.size() == 1);
		AqDeviceInfo d = app.mLanDeviceList.get(0);
		// Each value must be read without the trailing carriage return for the DID, MAC and
		// password to compare equal.
		assertEquals(DID + " 00:11:22:33:44:55 new", d.mDid + " " + d.mMacAddress + " " + d.mPassword);
		assertEquals("new", new Database(app).getAllDeviceInfo().get(0).mPassword);
	}

	@Test
	public void theAddMenuReleasesItsFinishReceiverWhenDestroyed() {
		// openList sets up the device part before the menu is built directly.
		openList();
		ActivityController<AddDeviceNewActivity> menu = Robolectric.buildActivity(AddDeviceNewActivity.class).setup();
		// back finishes the menu. destroy must then unregister its receiver for the finish action
		// and clear app.addDeviceUI.
		menu.get().findViewById(R.id.back).performClick();
		menu.destroy();
		assertTrue(shadowOf(app).getReceiversForIntent(new Intent("finish")).isEmpty());
		assertNull(app.addDeviceUI);
	}

	@Test
	public void manualAddRefusesAnEmptyFieldThenSavesOpensTheListAndClosesTheMenu() {
		AddDeviceNewActivity menu = addMenu();
		ManualAddDeviceActivity manual = (ManualAddDeviceActivity) popupItem(menu, R.id.pick_image);
		// The manual screen registers itself on the app, and the home button clears that link.
		assertSame(manual, app.mManualAddDeviceUi);
		shadowOf(manual).clickMenuItem(android.R.id.home);
		assertNull(app.mManualAddDeviceUi);

		manual = (ManualAddDeviceActivity) popupItem(menu, R.id.pick_image);
		// The name field starts filled with AQ设备, so only the DID and password need typing.
		assertEquals("AQ设备", text(manual.getWindow().getDecorView(), R.id.manual_add_device_editText3));
		((EditText) manual.findViewById(R.id.manual_add_device_editText1)).setText(DID);
		// With the password still empty, saving is refused with a toast and the screen stays open.
		shadowOf(manual).clickMenuItem(R.id.manual_add_device_action_settings1);
		assertEquals("请输入有效数据", ShadowToast.getTextOfLatestToast());
		assertFalse(manual.isFinishing());

		((EditText) manual.findViewById(R.id.manual_add_device_editText2)).setText("123456");
		// With every field filled, saving stores the device, opens the device list and closes the
		// screen. The menu behind it also closes, asynchronously, hence the wait.
		shadowOf(manual).clickMenuItem(R.id.manual_add_device_action_settings1);
		assertTrue(manual.isFinishing());
		assertEquals(DeviceActivity.class.getName(), shadowOf(manual).getNextStartedActivity().getComponent().getClassName());
		Wait.until(menu::isFinishing);
		assertEquals(DID, new Database(app).getAllDeviceInfo().get(0).mDid);
	}

	@Test
	public void smartConfigHandsTheWifiToTheDeviceWhichJoinsAndIsAdded() throws Exception {
		onWifi("AquaNet");
		// dev listens on AqSmartConfig.PORT for the WiFi details and is given 15151 as the port
		// for its announcement.
		AqDeviceServer dev = new AqDeviceServer(DID, "pw209", 209);
		devices.add(dev);
		dev.awaitConfig(AqSmartConfig.PORT, 15151);
		SmartConfigActivity config = (SmartConfigActivity) popupItem(addMenu(), R.id.open_configuration);
		// The SSID field is filled from the WiFi set by onWifi, so only the password is typed.
		assertEquals("AquaNet", text(config.getWindow().getDecorView(), R.id.smart_config_editText1));
		((EditText) config.findViewById(R.id.smart_config_editText2)).setText("fishpass");
		config.findViewById(R.id.smart_config_button).performClick();

		// The device enters the app's list once it has received the SSID and password and
		// announced itself.
		Wait.until(() -> app.mMyDeviceList.size() == 1);
		assertEquals("AquaNet", dev.wifiSsid);
		assertEquals("fishpass", dev.wifiPassword);
		assertEquals("发现新设备 DID : \n" + DID, alert());
		// The positive button of the new-device alert opens the device list. The stored password
		// is the announced pw209.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(DeviceActivity.class.getName(), shadowOf(config).getNextStartedActivity().getComponent().getClassName());
		assertEquals("pw209", new Database(app).getAllDeviceInfo().get(0).mPassword);
	}

	@Test
	public void smartConfigOffWifiSaysSoAndAfter60sWithoutADeviceUploadsTheLog() {
		SmartConfigActivity config = (SmartConfigActivity) popupItem(addMenu(), R.id.open_configuration);
		// With no WiFi, starting is refused with an alert and the progress layout reyouttop stays
		// hidden.
		config.findViewById(R.id.smart_config_button).performClick();
		assertEquals("请先连接WiFi", alert());
		assertEquals(View.GONE, config.findViewById(R.id.reyouttop).getVisibility());

		onWifi("AquaNet");
		config.findViewById(R.id.smart_config_button).performClick();
		// The screen's one-second ticks, on Robolectric's clock instead of the Timer's thread.
		config.mTimeoutTimer.cancel();
		for (int s = 1; s <= 60; s++) {
			config.mThreadHandler.sendEmptyMessageDelayed(2, s * 1000L);
		}
		// After 59 ticks the progress reads 59 percent. The 60th tick reports the timeout and
		// uploads a log row of type SMARTCONFIG_TIMEOUT.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
		assertEquals("连接设备中59%", text(config.getWindow().getDecorView(), R.id.textView1));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("超时未发现设备，请检查设备后重试", alert());
		Wait.until(() -> ApiServer.start().rows("device_logs").stream()
				.anyMatch(r -> "SMARTCONFIG_TIMEOUT".equals(r.get("type").getAsString())));
	}

	@Test
	public void smartConfigStopsWhenItsScreenIsDestroyedOnRotation() {
		openList();
		onWifi("AquaNet");
		ActivityController<SmartConfigActivity> c = Robolectric.buildActivity(SmartConfigActivity.class).setup();
		SmartConfigActivity config = c.get();
		config.findViewById(R.id.smart_config_button).performClick();
		// recreate destroys the first instance: its timer is cleared and the app now points to the
		// new instance.
		c.recreate();
		assertNull(config.mTimeoutTimer);
		assertSame(c.get(), app.mSmartConfigUi);
		// Destroying the remaining instance clears the app's reference.
		c.destroy();
		assertNull(app.mSmartConfigUi);
	}

	@Test
	public void splashWaitsTwoSecondsThenInitsAndOpensTheList() {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// After one second nothing has started. At two seconds the app has run its init
		// (mInitPPPP), and the splash has opened the list and finished.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(shadowOf(start).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(app.mInitPPPP);
		assertTrue(start.isFinishing());
		assertEquals(DeviceActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aPassThroughPushBecomesANotificationThatOpensTheDevicePart() throws Exception {
		openList();
		// The app's push client id is the push SDK's client id with a home: prefix.
		assertEquals("home:" + PushManager.getInstance().getClientid(app), app.mPush.getClientID());
		// deliver hands a pass-through message to the app, which posts it as notification 0 with
		// the message as its text.
		assertTrue(PushManager.getInstance().deliver("水温过高 33.0℃".getBytes("UTF-8")));
		shadowOf(Looper.getMainLooper()).idle();
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		assertEquals("水温过高 33.0℃", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Tapping the notification opens StartActivity, the entry of the device part.
		n.contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(StartActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
