package com.dalmenix.sunsunhome.www.aq;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;

import com.dalmenix.dalnovex.MainHomeActivity;
import com.dalmenix.dalnovex.utils.SPUtils;
import com.dalmenix.sunsunhome.www.aq.base.AqDeviceInfo;
import com.dalmenix.sunsunhome.www.aq.base.Database;
import com.dalmenix.sunsunhome.www.aq.base.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import standin.ApiServer;
import standin.AqDeviceServer;
import testsupport.Wait;

import static org.robolectric.Shadows.shadowOf;

/** The device part as a user reaches it: home, the device entry, the list; stand-in devices online. */
@RunWith(RobolectricTestRunner.class)
public abstract class DeviceTestBase {
	protected MyApplication app;
	protected final List<AqDeviceServer> devices = new ArrayList<>();

	@Before
	public void setUp() {
		ApiServer.start();
		app = (MyApplication) RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		if (app.mDeviceConsoleUi != null) {
			app.mDeviceConsoleUi.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		}
		if (app.mCurrentDevice != null) {
			app.mCurrentDevice.closeConnect();
		}
		for (AqDeviceServer d : devices) {
			d.stop();
		}
		if (app.mDeviceFind != null) {
			app.mDeviceFind.stop();
		}
	}

	protected AqDeviceServer device(String did, String password, int model) throws Exception {
		AqDeviceServer d = new AqDeviceServer(did, password, model).start();
		devices.add(d);
		return d;
	}

	/** A device saved before (in "my devices"). */
	protected void saved(String did, String password, String name) {
		AqDeviceInfo info = new AqDeviceInfo();
		info.mDid = did;
		info.mPassword = password;
		info.mDeviceName = name;
		new Database(app).saveDeviceInfo(info);
	}

	/** Home, then the device entry (terms accepted before), then the device list. */
	protected DeviceActivity openList() {
		SPUtils.put(app, "yubaomu_first_use", "", false);
		Activity home = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
		home.findViewById(R.id.layoutDevice).performClick();
		return (DeviceActivity) next(home);
	}

	/** Starts the screen the activity has started last. */
	protected static Activity next(Activity from) {
		Intent[] i = new Intent[1];
		Wait.until(() -> (i[0] = shadowOf(from).getNextStartedActivity()) != null);
		try {
			return Robolectric.buildActivity(Class.forName(i[0].getComponent().getClassName()).asSubclass(Activity.class), i[0])
					.setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Taps a row of the list; the console opens when the connect chain is through. */
	protected DeviceConsoleActivity connect(DeviceActivity list, int row) {
		ListView lv = (ListView) list.findViewById(R.id.device_listView);
		lv.performItemClick(null, row, row);
		return (DeviceConsoleActivity) next(list);
	}

	/** Confirms the latest dialog (its confirm is the negative button throughout). */
	protected static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks an item of the console's settings popup. */
	protected static void popup(DeviceConsoleActivity console, int item) {
		console.findViewById(R.id.setting).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
	}
}
