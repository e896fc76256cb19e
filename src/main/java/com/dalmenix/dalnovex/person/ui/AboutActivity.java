/*
 * Shows the about screen: a fixed title, and a line made of the app name, a space and the
 * installed versionName. Any click handled here closes it.
 */
package com.dalmenix.dalnovex.person.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmenix.dalnovex.support.BaseActivity;
import com.dalmenix.sunsunhome.R;

/**
 * About the app: its name and installed version.
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {
	ImageView close_icon;
	TextView add_shap_title_tv, versionname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		setStatusBarColor(R.color.home_blue);
		add_shap_title_tv.setText(R.string.launch_about);
		try {
			// Reads this package's own info. If the lookup throws, the exception is printed and
			// the version line keeps its layout text.
			versionname.setText(getString(R.string.app_name) + " "
					+ getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
