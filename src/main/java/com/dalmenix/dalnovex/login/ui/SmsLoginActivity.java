/*
 * Logs a user in with a phone number and an SMS code instead of a password. A tap on yzmbutton
 * asks for a login code (code_type 5) and starts the countdown. A tap on loginbutton, once the
 * code field is non-empty, sends both values to BY_User_loginByCode. A successful reply fills the
 * shared preferences with the profile and sets the login state. The screen then finishes and
 * broadcasts LOGINEXIT and changeavart.
 */
package com.dalmenix.dalnovex.login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalmenix.dalnovex.application.App;
import com.dalmenix.dalnovex.beans.PersonDataBean;
import com.dalmenix.dalnovex.controller.LoginController;
import com.dalmenix.dalnovex.controller.LoginedState;
import com.dalmenix.dalnovex.network.HttpRequest;
import com.dalmenix.dalnovex.support.BaseActivity;
import com.dalmenix.dalnovex.utils.DebugLog;
import com.dalmenix.dalnovex.utils.SPUtils;
import com.dalmenix.dalnovex.volley.CodeErrorException;
import com.dalmenix.dalnovex.volley.MyJsonRequest;
import com.dalmenix.dalnovex.volley.XErrorListener;
import com.dalmenix.dalnovex.volley.XRequestListener;
import com.dalmenix.sunsunhome.R;

/**
 * @desc 短信验证码登录
 */
public class SmsLoginActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout backrela;
	private Button loginbutton;
	private EditText phoneedit, yzmedit;
	private Button yzmbutton;

	/**
	 * Holds the phone number read from the field, first in onCreate and again on each code-button
	 * press.
	 */
	private String username;
	// 验证码
	protected String code;
	/**
	 * Countdown for the code button, built once in onCreate.
	 */
	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yzm_login);

		// new TimeCount(60000, 1000) 表示从60秒倒数到0
		time = new TimeCount(60000, 1000, yzmbutton);// 构造CountDownTimer对象
		// This first read happens at start-up; the value is replaced on every code-button press
		// before it is tested.
		username = phoneedit.getText().toString();
		
		initData();
	}

	public void initData() {
	}

	@Override
	public void onClick(View v) {
		// Views are told apart by id; the back target here is backrela, a layout rather than an
		// image.
		switch (v.getId()) {
		case R.id.backrela:
			finish();
			break;
		case R.id.yzmbutton:
			username = phoneedit.getText().toString();
			// An empty phone field stops both the SMS request and the countdown start; a
			// blank-only entry passes because it is not trimmed.
			if (!username.equals("")) {
				getyzm();
				time.start();
			} else {
				Toast.makeText(SmsLoginActivity.this, "请输入手机号",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.loginbutton:
			// The code is trimmed before the emptiness test, so a code of only spaces shows the
			// prompt instead of calling login().
			if (yzmedit.getText().toString().trim().isEmpty()){
				Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
			} else {
				login();
			}
			break;
		}
	}

	/* 获取验证码 */
	public void getyzm() {
		// code_type 5 marks the code as a login code; the reply is logged and kept in code.
		MyJsonRequest<String> request = new MyJsonRequest.Builder<String>()
		.apiVer("100").typeKey("BY_Message_send_sms")
		.param("mobile", phoneedit.getText().toString()).param("code_type", "5")
		.param("app_type","2")
				.requestListener(new XRequestListener<String>() {

					@Override
					public void onResponse(final String data) {
						DebugLog.v("result", data.toString());
						code = data.toString();
					}

				}).errorListener(new XErrorListener() {

					@Override
					public void onErrorResponse(Exception e, int code,
							String msg) {
						if (e instanceof CodeErrorException) {
							Toast.makeText(App.ctx,msg, Toast.LENGTH_SHORT)
									.show();
						} else {
							Toast.makeText(App.ctx,e.toString(), Toast.LENGTH_SHORT)
									.show();
						}
					}
				}).build();
		HttpRequest.getDefaultRequestQueue().add(request);
	}

	public void login() {
		// Sends mobile and code only; the reply is parsed into a PersonDataBean that holds the
		// profile.
		MyJsonRequest<PersonDataBean> request = new MyJsonRequest.Builder<PersonDataBean>()
		.apiVer("100").typeKey("BY_User_loginByCode")
		.param("mobile", phoneedit.getText().toString())
		.param("code", yzmedit.getText().toString())
		.requestListener(new XRequestListener<PersonDataBean>() {
			@Override
			public void onResponse(final PersonDataBean data) {
				DebugLog.v("result", data.toString());
				// Profile fields from the reply go under the same keys the password login on the
				// registration screen uses, and is_logined is set to true.
				SPUtils.put(App.ctx, null, "username",
						data.getUsername());
				SPUtils.put(App.ctx, null, "mobile", data.getMobile());
				SPUtils.put(App.ctx, null, "password", data
						.getPassword());
				SPUtils.put(App.ctx, null, "is_logined", true);
				SPUtils.put(App.ctx, null, "email", data.getEmail());
				SPUtils.put(App.ctx, null, "nickname", data
						.getNickname());
				SPUtils.put(App.ctx, null, "password", data
						.getPassword());
				SPUtils.put(App.ctx, null, "user_ID", data.getUid());
				SPUtils.put(App.ctx, null, "avatarurl", data.getHead());
				// Login state is set before finish() and before either broadcast goes out.
				LoginController
						.setLoginState(new LoginedState());
				
				finish();
				sendBroadcast(new Intent(LoginActivity.LOGINEXIT));
				// The bare action string changeavart is sent after LOGINEXIT; among these screens
				// only SMS login sends it.
				Intent i=new Intent("changeavart");
				sendBroadcast(i);
			}

		}).errorListener(new XErrorListener() {

			@Override
			public void onErrorResponse(Exception e, int code,
					String msg) {
				if (e instanceof CodeErrorException) {

					// A CodeErrorException shows the message in msg; any other failure shows the
					// exception's toString text.
					Toast.makeText(App.ctx,msg, Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(App.ctx,e.toString(), Toast.LENGTH_SHORT)
							.show();
				}
			}
		}).build();
		HttpRequest.getDefaultRequestQueue().add(request);
	}
}
