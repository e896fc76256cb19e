/*
 * Shows the stored nickname, e-mail and mobile read through SPUtils, and opens the screen that
 * edits each one. The shown values are refreshed in three ways: on create, whenever an EXITCHANGE
 * broadcast arrives, and from the result extras of the nickname and e-mail screens. The receiver
 * lives from onCreate to onDestroy.
 */
package com.dalmenix.dalnovex.person.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmenix.dalnovex.application.App;
import com.dalmenix.dalnovex.login.ui.UpdateRsetPassActivity;
import com.dalmenix.dalnovex.personsetting.ui.SetEmailActivity;
import com.dalmenix.dalnovex.personsetting.ui.SetNickNameActivity;
import com.dalmenix.dalnovex.support.BaseActivity;
import com.dalmenix.dalnovex.utils.SPUtils;
import com.dalmenix.sunsunhome.R;

/**
 * Personal settings: nickname, e-mail, phone (bind when none is stored, change otherwise) and
 * password. EXITCHANGE is the same action SttingActivity sends on logout; screens that change the
 * stored profile send it too, and this screen and MeFragment refresh on it.
 */
public class PersonSettingActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * The action a sender must use for this screen's receiver to refresh.
	 */
	public static String EXITCHANGE = "com.dalmenix.dalnovex.person.exit";
	public static String AVARTACTION = "com.dalmenix.dalnovex.person.avart";
	private ImageView back;
	private RelativeLayout nicknamerela, emailrela, phonerela, passwordrela;
	private TextView nicknametext, emailtext, phonetext;

	/**
	 * Ignores the intent's contents and simply rereads all three fields.
	 */
	BroadcastReceiver exitBroadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			showInfo();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personsetting);
		setStatusBarColor(R.color.home_blue);
		// Registered before the first showInfo, so any broadcast after this point triggers a
		// reread.
		registerReceiver(exitBroadcastReceiver, new IntentFilter(EXITCHANGE));
		showInfo();
	}

	private void showInfo() {
		// Each read passes "" as the default and is cast to String for setText.
		nicknametext.setText((String) SPUtils.get(App.ctx, null, "nickname", ""));
		emailtext.setText((String) SPUtils.get(App.ctx, null, "email", ""));
		phonetext.setText((String) SPUtils.get(App.ctx, null, "mobile", ""));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.nicknamerela:
			// Request codes 1 and 2 are how onActivityResult tells nickname results from e-mail
			// results.
			startActivityForResult(new Intent(this, SetNickNameActivity.class), 1);
			break;
		case R.id.emailrela:
			startActivityForResult(new Intent(this, SetEmailActivity.class), 2);
			break;
		case R.id.phonerela:
			// An empty stored mobile opens the bind screen; any other value opens the change
			// screen.
			if (((String) SPUtils.get(App.ctx, null, "mobile", "")).isEmpty()) {
				startActivity(new Intent(this, PhoneBandingActivity.class));
			} else {
				startActivity(new Intent(this, ChangeBindActivity.class));
			}
			break;
		case R.id.passwordrela:
			startActivity(new Intent(this, UpdateRsetPassActivity.class));
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK updates the text, and the new value comes from the returned intent's
		// extra rather than from storage.
		if (resultCode == RESULT_OK && requestCode == 1) {
			nicknametext.setText(data.getStringExtra("nickname"));
		} else if (resultCode == RESULT_OK && requestCode == 2) {
			emailtext.setText(data.getStringExtra("email"));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Paired with the registration in onCreate.
		unregisterReceiver(exitBroadcastReceiver);
	}
}
