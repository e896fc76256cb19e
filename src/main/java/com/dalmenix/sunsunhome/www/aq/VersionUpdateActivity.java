/*
 * Static screen from the activity_version_update layout: the back image and the OK button both
 * just finish the activity.
 */
package com.dalmenix.sunsunhome.www.aq;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmenix.base.BaseActivity;
import com.dalmenix.sunsunhome.www.aq.base.AqDeviceInfo;

public class VersionUpdateActivity extends BaseActivity {
	private TextView tvVersion;
	private Button btnOk;
	public AqDeviceInfo mDeviceInfo;

	private ImageView versionback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_version_update);

		versionback= (ImageView) findViewById(R.id.versionback);
		btnOk = (Button) this.findViewById(R.id.btnOk);
		// Starts as a new default AqDeviceInfo each time the screen is created.
		mDeviceInfo = new AqDeviceInfo();

		versionback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				VersionUpdateActivity.this.finish();
			}
		});

		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				VersionUpdateActivity.this.finish();
			}
		});
	}

}
