/*
 * Splash screen: hides the navigation bar, shows its layout and, after a two-second delay on the
 * main thread, calls mApp.init(), opens DeviceActivity and finishes itself so back does not return
 * to the splash.
 */
package com.dalmenix.sunsunhome.www.aq;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.dalmenix.sunsunhome.www.aq.base.MyApplication;

public class StartActivity extends Activity {
	MyApplication mApp;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		setContentView(R.layout.activity_start);
		
		mApp = (MyApplication) getApplication();	
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// init runs on the main thread only after the delay, and before DeviceActivity
				// starts.
				mApp.init();				
				//开启新的窗口，进入设备窗口
				Intent mainIntent = new Intent(StartActivity.this, DeviceActivity.class);
				StartActivity.this.startActivity(mainIntent);
				//结束原窗口 
				StartActivity.this.finish();
			}
		}, 2000);
	}

}
