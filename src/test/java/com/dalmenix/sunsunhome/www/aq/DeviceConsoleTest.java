/*
 * Tests the console of a connected device and the screens it opens: options, schedules, feedback,
 * version and share. Each test starts an AqDeviceServer of a given type with device(), saves a
 * matching device and connects to it from the list. It then drives the console and checks both the
 * screen and the device server's fields. Device replies arrive on other threads, so steps wait
 * with Wait.until on the server's state or the screen's text. pick() sets a NumberPicker dialog
 * the way a user's change would.
 */
package com.dalmenix.sunsunhome.www.aq;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;

import com.dalmenix.sunsunhome.www.aq.base.AqDevice;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.util.Arrays;

import standin.ApiServer;
import standin.AqDeviceServer;
import testsupport.Wait;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The console, options, schedules, feedback and share of a connected stand-in device. */
public class DeviceConsoleTest extends DeviceTestBase {
	/**
	 * The id that is both saved in the app and served by the device, so connecting to it reaches
	 * the test device.
	 */
	static final String DID = "AQTEST-000001-ABCDE";

	DeviceConsoleActivity open() throws Exception {
		// Saving before the list opens makes this device row 0 when connect picks it.
		saved(DID, "123456", "客厅鱼缸");
		return connect(openList(), 0);
	}

	@Test
	public void switchesChangeTheDeviceAndReadingsArePolled() throws Exception {
		AqDeviceServer dev = device(DID, "123456", 209);
		DeviceConsoleActivity console = open();
		// The lamp and UV lamp reach the device. The pump is left alone and must stay off.
		console.mButtonLamp.performClick();
		console.mButtonUvLamp.performClick();
		Wait.until(() -> dev.lamp && dev.uvLamp);
		assertFalse(dev.pump);
		// Readings are polled. Temperature is in tenths of a degree, so 281 shows as 28.1℃. pH is
		// in hundredths, so 685 (6.85) is rounded to one decimal and shows as 6.9.
		dev.temp = 281;
		dev.ph = 685;
		Wait.until(() -> "28.1℃".equals(console.mTextViewTemp.getText().toString()));
		assertEquals("6.9", console.mTextViewPh.getText().toString());
		// Type 209 does not show the aq211 panel.
		assertEquals(View.GONE, console.findViewById(R.id.aq211).getVisibility());
	}

	@Test
	public void autoModeRefusesTheRelaySwitches() throws Exception {
		AqDeviceServer dev = device(DID, "123456", 209);
		DeviceConsoleActivity console = open();
		// In automatic mode the console refuses relay switches with a toast; neither the button
		// state nor the device changes.
		console.mButtonMode.performClick();
		Wait.until(() -> dev.autoMode);
		assertEquals("当前模式：自动", console.mTextViewInfo.getText().toString());
		console.mButtonPump.performClick();
		assertEquals("请在手动模式下操作", ShadowToast.getTextOfLatestToast());
		assertFalse(console.mButtonPump.getSelectState());
		assertFalse(dev.pump);
	}

	@Test
	public void videoFramesPhotoAndNotice() throws Exception {
		AqDeviceServer dev = device(DID, "123456", 211);
		// A notice stored for this device reaches the console's private mAd field as its date, a
		// newline and its text.
		ApiServer.start().addNotice(DID, "2017-03-02 08:00", "记得喂鱼");
		DeviceConsoleActivity console = open();
		// Type 211 shows the aq211 panel with a lamp power of 18w.
		assertEquals(View.VISIBLE, console.findViewById(R.id.aq211).getVisibility());
		assertEquals("18w", ((TextView) console.findViewById(R.id.dengguangzhaoming)).getText().toString());
		Wait.until(() -> "2017-03-02 08:00\n记得喂鱼".equals(ReflectionHelpers.getField(console, "mAd")));

		console.mButtonVideo.performClick();
		// Waits for a decoded frame and for at least two frames sent, which shows the stream is
		// running.
		Wait.until(() -> console.mPhoto != null && dev.framesSent >= 2);
		assertTrue(dev.videoOn());
		assertEquals(640, console.mPhoto.getWidth());
		// The photo is saved in AQPicture on external storage, named from the device name and an
		// underscore, with a .jpg suffix.
		console.mButtonPhoto.performClick();
		File dir = new File(Environment.getExternalStorageDirectory(), "AQPicture");
		assertTrue(Arrays.stream(dir.list()).anyMatch(n -> n.startsWith("客厅鱼缸_") && n.endsWith(".jpg")));

		// A second press stops the stream on the device and clears the app's video state.
		console.mButtonVideo.performClick();
		Wait.until(() -> !dev.videoOn() && !app.mCurrentDevice.mVideoState);
	}

	@Test
	public void fullScreenKeepsThisConsoleWhenTheScreenTurns() throws Exception {
		device(DID, "123456", 209);
		saved(DID, "123456", "客厅鱼缸");
		DeviceActivity list = openList();
		((ListView) list.findViewById(R.id.device_listView)).performItemClick(null, 0, 0);
		// The console is built from the Intent the list starts once the device connects, so that
		// the same controller can rotate it.
		Wait.until(() -> shadowOf(list).peekNextStartedActivity() != null);
		ActivityController<DeviceConsoleActivity> c = Robolectric.buildActivity(DeviceConsoleActivity.class,
				shadowOf(list).getNextStartedActivity()).setup();
		DeviceConsoleActivity console = c.get();
		// In full screen, turning to landscape keeps the same console instance and hides the top
		// bar.
		console.findViewById(R.id.quanping).performClick();
		Configuration land = new Configuration(console.getResources().getConfiguration());
		land.orientation = Configuration.ORIENTATION_LANDSCAPE;
		c.configurationChange(land);
		assertSame(console, c.get());
		assertEquals(View.GONE, console.findViewById(R.id.top).getVisibility());
	}

	@Test
	public void deleteFromTheConsoleRemovesThisDeviceAndCloses() throws Exception {
		device(DID, "123456", 209);
		// Two devices are saved; row 1 is the second one, which the delete removes.
		saved("AQTEST-000002-ABCDE", "1", "第一个");
		saved(DID, "123456", "第二个");
		DeviceActivity list = openList();
		DeviceConsoleActivity console = connect(list, 1);
		popup(console, R.id.pick_Delete);
		// Once the delete is confirmed, the console closes, the app drops its console reference
		// and the list keeps only 第一个.
		confirm();
		assertTrue(console.isFinishing());
		assertNull(app.mDeviceConsoleUi);
		ListView lv = (ListView) list.findViewById(R.id.device_listView);
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("第一个", app.mMyDeviceList.get(0).mDeviceName);
	}

	/** Sets the picker of the latest dialog as a user would and confirms (the confirm is the negative button). */
	static void pick(int value) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's custom view is the NumberPicker.
		NumberPicker p = (NumberPicker) shadowOf(d).getView();
		// setValueInternal with notify set to true fires the picker's value-change listener, as a
		// user's scroll would; a plain setValue does not notify it.
		ReflectionHelpers.callInstanceMethod(p, "setValueInternal", ClassParameter.from(int.class, value),
				ClassParameter.from(boolean.class, true));
		// In these dialogs the negative button confirms. Idling runs whatever the click posts.
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void optionsSetTemperaturesSubscriptionsLockAndShowFaults() throws Exception {
		AqDeviceServer dev = device(DID, "123456", 805);
		// With these values set, warning icons 1 and 2 show and icon 3 stays hidden.
		dev.temp = 350;
		dev.levelFault = true;
		DeviceConsoleActivity console = open();
		popup(console, R.id.tvSttring);
		DeviceOptionActivity option = (DeviceOptionActivity) next(console);
		assertEquals("26℃", ((TextView) option.findViewById(R.id.device_option_textView17)).getText().toString());
		assertEquals(View.VISIBLE, option.findViewById(R.id.device_option_imageView_warn1).getVisibility());
		assertEquals(View.VISIBLE, option.findViewById(R.id.device_option_imageView_warn2).getVisibility());
		assertEquals(View.INVISIBLE, option.findViewById(R.id.device_option_imageView_warn3).getVisibility());

		option.findViewById(R.id.device_option_button4).performClick();
		// Picked values are whole degrees and reach the device in tenths: 25 gives target 250, 36
		// gives fault maximum 360, 22 gives fault minimum 220.
		pick(25);
		option.findViewById(R.id.device_option_button1).performClick();
		pick(36);
		option.findViewById(R.id.device_option_button2).performClick();
		pick(22);
		((Switch) option.findViewById(R.id.device_option_switch1)).setChecked(true);
		((Switch) option.findViewById(R.id.device_option_switch3)).setChecked(true);
		((Switch) option.findViewById(R.id.device_option_switch4)).setChecked(true);
		// Switches 1, 3 and 4 turn on the temperature and load subscriptions and the lock; the
		// level subscription stays off.
		Wait.until(() -> dev.lock);
		assertEquals(250, dev.targetTemp);
		assertEquals(360, dev.faultMax);
		assertEquals(220, dev.faultMin);
		assertTrue(dev.subscribeTemp && dev.subscribeLoad);
		assertFalse(dev.subscribeLevel);
	}

	@Test
	public void deviceTypeDisablesControls() throws Exception {
		// Type 107 shows 0℃, disables the three temperature buttons and the first three switches,
		// leaves switch 4 enabled and shows relayoputDevice.
		device(DID, "123456", 107);
		DeviceConsoleActivity console = open();
		popup(console, R.id.tvSttring);
		DeviceOptionActivity option = (DeviceOptionActivity) next(console);
		assertEquals("0℃", ((TextView) option.findViewById(R.id.device_option_textView17)).getText().toString());
		for (int id : new int[] { R.id.device_option_button4, R.id.device_option_button1, R.id.device_option_button2,
				R.id.device_option_switch1, R.id.device_option_switch2, R.id.device_option_switch3 }) {
			assertFalse(option.findViewById(id).isEnabled());
		}
		assertTrue(option.findViewById(R.id.device_option_switch4).isEnabled());
		assertEquals(View.VISIBLE, option.findViewById(R.id.relayoputDevice).getVisibility());
	}

	@Test
	public void aq228ConnectsAndHidesTheRelayPart() throws Exception {
		// Type 228 connects like the others but hides relayoputDevice.
		device(DID, "123456", 228);
		DeviceConsoleActivity console = open();
		popup(console, R.id.tvSttring);
		DeviceOptionActivity option = (DeviceOptionActivity) next(console);
		assertEquals(View.GONE, option.findViewById(R.id.relayoputDevice).getVisibility());
	}

	@Test
	public void scheduleIsReadAddedToAndSet() throws Exception {
		AqDeviceServer dev = device(DID, "123456", 209);
		// Period list 1 stores times as minutes after midnight, so 480 to 1080 reads as 08:00 -
		// 18:00.
		dev.periods[1] = new int[] { 480, 1080 };
		DeviceConsoleActivity console = open();
		popup(console, R.id.tvSttring);
		Activity option = next(console);
		option.findViewById(R.id.device_option_button3).performClick();
		Activity periods = next(option);
		// period_list_button1 opens list 1, which is read from the device when the screen opens.
		periods.findViewById(R.id.period_list_button1).performClick();
		PeriodActivity lamp = (PeriodActivity) next(periods);
		Wait.until(() -> lamp.mListView.getAdapter().getCount() == 1);
		assertEquals("08:00 - 18:00", lamp.mListView.getAdapter().getItem(0));

		lamp.mButtonAdd.performClick();
		// Adding asks for a start time and then an end time, in two TimePickerDialogs one after
		// the other.
		for (int[] t : new int[][] { { 20, 0 }, { 22, 30 } }) {
			TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
			d.updateTime(t[0], t[1]);
			d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		// 20:00 and 22:30 are 1200 and 1350 minutes, which saving appends to the device's list.
		assertEquals("20:00 - 22:30", lamp.mListView.getAdapter().getItem(1));
		lamp.mButtonSave.performClick();
		Wait.until(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
		assertArrayEquals(new int[] { 480, 1080, 1200, 1350 }, dev.periods[1]);
	}

	@Test
	public void feedbackIsSentEmptyFeedbackRefusedAndVersionScreenCloses() throws Exception {
		device(DID, "123456", 209);
		DeviceConsoleActivity console = open();
		popup(console, R.id.pick_feedback);
		FeedbackActivity feedback = (FeedbackActivity) next(console);
		EditText text = (EditText) feedback.findViewById(R.id.ediContext);
		View send = feedback.findViewById(R.id.btnSend);
		// Send stays disabled until there is text. Clearing typed text disables it again and shows
		// a toast asking for content.
		assertFalse(send.isEnabled());
		text.setText("x");
		text.setText("");
		assertFalse(send.isEnabled());
		assertEquals("请输入反馈内容！", ShadowToast.getTextOfLatestToast());

		text.setText("水泵有噪音");
		((EditText) feedback.findViewById(R.id.edittmodel)).setText("13800000000");
		// Sending stores the text and the contact number as a suggestion row on the server, then
		// closes the screen.
		send.performClick();
		Wait.until(feedback::isFinishing);
		assertTrue(ApiServer.start().rows("suggestions").stream()
				.anyMatch(r -> r.get("text").getAsString().equals("水泵有噪音") && r.get("mobile").getAsString().equals("13800000000")));

		popup(console, R.id.pick_upgrade);
		Activity version = next(console);
		// The version screen's OK button just closes it.
		version.findViewById(R.id.btnOk).performClick();
		assertTrue(version.isFinishing());
	}

	@Test
	public void photoIsSharedToWeChat() throws Exception {
		device(DID, "123456", 209);
		DeviceConsoleActivity console = open();
		console.mButtonVideo.performClick();
		// A frame must exist before sharing, because the share screen needs the photo file and its
		// bitmap.
		Wait.until(() -> console.mPhoto != null);
		popup(console, R.id.pick_share);
		ShapeActivity share = (ShapeActivity) next(console);
		assertTrue(new File(share.mphoto).exists());
		assertNotNull(share.bm);
		// Resetting the toasts means a null latest toast after the two clicks shows that neither
		// click produced one.
		ShadowToast.reset();
		share.findViewById(R.id.relyout_Shape).performClick();
		share.findViewById(R.id.lineTimeLin).performClick();
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
