package com.dalmenix.dalnovex.person.ui;

import android.os.Bundle;
import android.view.View;

import com.dalmenix.dalnovex.me.ui.MessgeFragment;
import com.dalmenix.dalnovex.web.ui.WebActivity;
import com.dalmenix.sunsunhome.R;

/**
 * "My messages": the message page of the extra "url" (a pushed system message), or, without a
 * url, the forum messages (MessgeFragment).
 */
public class UpdatePhoneActivity extends WebActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().getStringExtra("url") == null) {
			add_shap_title_tv.setText(R.string.launch_my_message);
			webview.setVisibility(View.GONE);
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.content_web, new MessgeFragment()).commit();
		}
	}
}
