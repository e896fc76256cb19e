/*
 * English main screen built on a sliding-menu activity. onCreate wires the device and product
 * tiles, and initSlidingMenu wires the phone label and menu button, loads LeftFragment into the
 * left menu and tunes the SlidingMenu. switchConent swaps the content frame and closes the menu.
 * onClick toggles the menu, opens DeviceActivity behind a terms dialog and a per-user first-use
 * flag, opens the product center, or dials the stored number.
 */
package com.dalmenix.dalnovex;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmenix.dalnovex.application.App;
import com.dalmenix.dalnovex.dialog.WarnDialog;
import com.dalmenix.dalnovex.product.center.ProductCenterHomeActivity;
import com.dalmenix.dalnovex.utils.SPUtils;
import com.dalmenix.sunsunhome.R;
import com.dalmenix.sunsunhome.www.aq.DeviceActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.welrero.LeftFragment;

public class MainHomeEnglishActivity extends SlidingFragmentActivity  implements
		View.OnClickListener {
	Button btn;
	LinearLayout layoutDevice;
	LinearLayout layoutProcunter;
	TextView tvtel;
	private Fragment mContent;
	private String resultData;
	private TextView titleHome;

	@SuppressLint("InlinedApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Adds this activity to the application's tracked activities.
		App.ctx.addActivity(this);
		setContentView(R.layout.activity_english);
		layoutDevice = (LinearLayout) findViewById(R.id.layoutDevice);
		layoutDevice.setOnClickListener(this);
		layoutProcunter = (LinearLayout) findViewById(R.id.layoutProcunter);
		layoutProcunter.setOnClickListener(this);
		initSlidingMenu(savedInstanceState);

	}

	// 初始化侧滑菜单
	private void initSlidingMenu(Bundle savedInstanceState) {
		tvtel = (TextView) findViewById(R.id.tvtel);
		btn = (Button) findViewById(R.id.btn);
		tvtel.setOnClickListener(this);
		btn.setOnClickListener(this);
		// Reads the shared "value" key, which HomeFragmentH's phone request last filled with the
		// product phone. It is read only once here, so later updates appear only when the activity
		// is created again.
		resultData = (String) SPUtils.get(App.ctx, null, "value", "");
		tvtel.setText("TEL:"+resultData);
		// On recreation, fetch the fragment saved under "mContent"; on first launch mContent stays
		// null until switchConent runs.
		if (savedInstanceState != null)
			mContent = getSupportFragmentManager().getFragment(
					savedInstanceState, "mContent");
		// The behind view must be set first, because the menu fragment goes into R.id.menu_frame
		// inside it.
		setBehindContentView(R.layout.menu_frame_left);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, new LeftFragment()).commit();

		SlidingMenu sm = getSlidingMenu();
		sm.setMode(SlidingMenu.LEFT);
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(null);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		// 0.35 partly fades the menu as it opens, a scroll scale of 0 keeps it still while the
		// content slides over it, and full-screen touch mode lets a swipe anywhere open it.
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		sm.setBehindScrollScale(0f);
	}

	/**
	 * Replaces the content frame with fragment and slides the menu shut so the new content is
	 * visible.
	 */
	public void switchConent(Fragment fragment, String title) {
		mContent = fragment;
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, fragment).commit();
		getSlidingMenu().showContent();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn:
			toggle();
			break;
		case R.id.layoutDevice:
			String uid = (String) SPUtils.get(this, null, "user_ID", "");
			boolean firstUse = (Boolean) SPUtils.get(this,
					"yubaomu_first_use", uid, true);
			if (!firstUse) {
				App.ctx.init();
				startActivity(new Intent(this, DeviceActivity.class));
			} else {

				// Same flow as the home fragment: the flag is saved whenever noTip is set, whether
				// or not the user agreed.
				new WarnDialog("TERMS AND  STATEMENT", getString(R.string.yubaomu_warning), new WarnDialog
						.OnDialogSelectListener() {
					@Override
					public void onDialoSelect(boolean isAgree, boolean noTip) {
						if (isAgree) {
							App.ctx.init();
							startActivity(new Intent(MainHomeEnglishActivity.this,
									DeviceActivity.class));
						}
						if (noTip) {//不再提示
							SPUtils.put(MainHomeEnglishActivity.this,
									"yubaomu_first_use", uid, false);
						}
					}
				}).show(getSupportFragmentManager(), null);
			}
			break;
		case R.id.layoutProcunter:
			Intent intent = new Intent(this,ProductCenterHomeActivity.class);
			startActivity(intent);
			break;
		case R.id.tvtel:
			// Reuses intent declared in the layoutProcunter case; all cases of a Java switch share
			// one scope, so that declaration covers this assignment.
			intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+resultData));
			startActivity(intent);
			break;
		}
	}
}
