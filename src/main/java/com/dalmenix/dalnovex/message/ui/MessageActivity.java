/*
 * Message-centre screen with an entry to the system announcements and an order-notice entry. The
 * order entry is shown only when the launching intent carries type "shop".
 */
package com.dalmenix.dalnovex.message.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalmenix.dalnovex.support.BaseActivity;
import com.dalmenix.sunsunhome.R;

public class MessageActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        setStatusBarColor(R.color.orange);

        // Calling equals on the literal keeps a missing "type" extra from throwing; that case
        // hides the order entry.
        if ("shop".equals(getIntent().getStringExtra("type"))) {
			findViewById(R.id.dingdanTongzhi).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.dingdanTongzhi).setVisibility(View.GONE);
		}

		findViewById(R.id.xitongTongzhi).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), SystemAnnounceActivity.class);
				startActivity(intent);
			}
		});
		// The order-notice row takes clicks but does nothing with them.
		findViewById(R.id.dingdanTongzhi).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    }
}
