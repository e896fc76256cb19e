/*
 * Shows the user agreement layout under a fixed title. Any click routed to this activity closes
 * it.
 */
package com.dalmenix.dalnovex.person.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmenix.dalnovex.support.BaseActivity;
import com.dalmenix.sunsunhome.R;

/**
 * The user agreement.
 */
public class ProtocalActivity extends BaseActivity implements View.OnClickListener {
	ImageView close_icon;
	TextView add_shap_title_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protocal);
		setStatusBarColor(R.color.home_blue);
		add_shap_title_tv.setText(R.string.launch_protocal);
	}

	@Override
	public void onClick(View v) {
		// Finishes regardless of which view was clicked.
		finish();
	}
}
