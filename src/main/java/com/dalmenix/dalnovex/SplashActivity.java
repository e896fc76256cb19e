/*
 * Splash screen that waits 2.5 seconds after each start, then opens the Chinese or English home
 * depending on the stored "language" key. On first run it sets that key to "chinese". During
 * creation it also joins every file in the DalnoVexCrash directory on external storage into one
 * text. It uploads that text as a BY_Log_add log and deletes the files when the server responds.
 * Leaving the screen cancels the pending message and finishes the activity, so the home screen
 * opens only if the splash stays visible for the whole delay.
 */
package com.dalmenix.dalnovex;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.dalmenix.dalnovex.application.App;
import com.dalmenix.dalnovex.network.HttpRequest;
import com.dalmenix.dalnovex.support.BaseActivity;
import com.dalmenix.dalnovex.utils.SPUtils;
import com.dalmenix.dalnovex.volley.MyJsonRequest;
import com.dalmenix.dalnovex.volley.XRequestListener;
import com.dalmenix.sunsunhome.R;
import com.umeng.socialize.utils.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class SplashActivity extends BaseActivity {

	Handler handler;

	@Override
	protected void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		setStatusBarColor(R.color.splash);
		// Created on the main thread, so handleMessage runs there and can start activities.
		handler = new Handler(){
			@Override
			public void handleMessage( Message msg) {
				Log.v("languge", SPUtils.get(App.ctx, null, "language", "")+"");
				//第一次进入设置语言
				if (SPUtils.get(App.ctx, null, "language", "").equals("")){
					SPUtils.put(App.ctx, null, "language", "chinese");
					SPUtils.put(App.ctx, null, "english", "english");
				}
				// Any stored value other than "chinese" opens the English home.
				if (SPUtils.get(App.ctx, null, "language", "").equals("chinese")){
					startActivity(new Intent(getApplicationContext(), MainHomeActivity.class));
				}else {
					startActivity(new Intent(getApplicationContext(), MainHomeEnglishActivity.class));
				}
			}
		};
		// The crash upload runs only when external storage is mounted; otherwise nothing happens.
		if (!Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
		} else {
			try {
				File dir = new File(Environment.getExternalStorageDirectory()
						.getCanonicalPath()
						+ File.separator + "DalnoVexCrash" + File.separator);
				if (dir.exists() && dir.isDirectory()) {
					File[] fs = dir.listFiles();
					StringBuilder sb = new StringBuilder();
					// Each file's lines are joined with newlines, and files are separated by a row
					// of equals signs.
					for (File file : fs) {
						BufferedReader br = new BufferedReader(new FileReader(file)); // 读取文件
						String s = null;
						while ((s = br.readLine()) != null) {
							sb.append(s);
							sb.append("\n");
						}
						br.close();
						sb.append("\n================================\n");
					}
					// notes_name is "android_", then the user ID, an underscore and the day as
					// yyyy-MM-dd; a user "42" gives "android_42_" followed by the date.
					MyJsonRequest<String> request = new MyJsonRequest.Builder<String>()
							.typeKey("BY_Log_add")
							.apiVer("100")
							.param(
									"notes_name",
									"android_" + SPUtils.get(
											getApplicationContext(), null,
											"user_ID", "") + "_"
											+ paserTime(System.currentTimeMillis()))
							.param("notes", sb.toString())
							.requestListener(new XRequestListener<String>() {
								@Override
								public void onResponse(String result) {
									// Files are deleted only in the success listener, so a failed
									// upload leaves them in place for the next launch.
									if (dir.exists() && dir.isDirectory()) {
										File[] fs = dir.listFiles();
										for (File file : fs) {
											file.delete();
										}
										dir.delete();
									}
								}
							}).build();
					HttpRequest.getDefaultRequestQueue().add(request);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private String paserTime(long milliseconds) {
		// Changes the process-wide default time zone to Asia/Shanghai, which affects every later
		// default-zone date formatting in the app.
		System.setProperty("user.timezone", "Asia/Shanghai");
		TimeZone tz = TimeZone.getTimeZone("Asia/Shanghai");
		TimeZone.setDefault(tz);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(new Date(milliseconds));
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 123 is just the code that onStop removes to cancel the launch.
		handler.sendEmptyMessageDelayed(123, 2500);
	}

	@Override
	protected void onStop() {
		super.onStop();
		handler.removeMessages(123);
		// Finishing on stop keeps the splash out of the back stack once the home screen covers it.
		finish();
	}

	@Override
	public void finish() {
		super.finish();
		// Plays the fall-down exit animation, with no enter animation for the next screen.
		overridePendingTransition(0,R.anim.anim_falldown);
	}

}
