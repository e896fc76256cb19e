/*
 * Lets a new user register with a phone number, an SMS code and a password. A tap on yzmbutton
 * asks the server to text a code and starts the button countdown. A tap on registbutton sends the
 * registration. On success the returned uid and phone number go into shared preferences and the
 * login state is set. login() then asks for the full profile with the same credentials, and the
 * screen finishes. Every request goes through the default request queue, and its listener reports
 * results back on this activity.
 */
package com.dalmenix.dalnovex.login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalmenix.homesensen.alert.ByAlert;
import com.dalmenix.dalnovex.application.App;
import com.dalmenix.dalnovex.beans.PersonDataBean;
import com.dalmenix.dalnovex.controller.LoginController;
import com.dalmenix.dalnovex.controller.LoginedState;
import com.dalmenix.dalnovex.network.HttpRequest;
import com.dalmenix.dalnovex.person.ui.PersonSettingActivity;
import com.dalmenix.dalnovex.support.BaseActivity;
import com.dalmenix.dalnovex.utils.DebugLog;
import com.dalmenix.dalnovex.utils.SPUtils;
import com.dalmenix.dalnovex.volley.CodeErrorException;
import com.dalmenix.dalnovex.volley.MyJsonRequest;
import com.dalmenix.dalnovex.volley.XErrorListener;
import com.dalmenix.dalnovex.volley.XRequestListener;
import com.dalmenix.sunsunhome.R;

public class RegistActivity extends BaseActivity implements View.OnClickListener {

	private Button yzmbutton;
	private ImageView back;
	private EditText yzmedit,phoneedit,passwordedit,inviteedit;
	private Button registbutton;
	// 验证码
	protected String code;
	/**
	 * username is refreshed from the phone field on each code-button press and is only tested for
	 * emptiness there.
	 */
	private String username,password,invite,yzm;
	/**
	 * Countdown tied to the code button; it is created once in onCreate and started again on each
	 * accepted code request.
	 */
	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);

		// new TimeCount(60000, 1000) 表示从60秒倒数到0
		time = new TimeCount(60000, 1000, yzmbutton);// 构造CountDownTimer对象

		setStatusBarColor(R.color.home_blue);
	}

	@Override
	public void onClick(View v) {
		// Views are told apart by id; a click from any other view falls through the switch and
		// does nothing.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.yzmbutton:
			username = phoneedit.getText().toString();
			// An empty phone field stops both the SMS request and the countdown. Spaces are not
			// trimmed, so a field of blanks passes this test.
			if(!username.equals("")){
				getyzm();
				// The countdown starts as soon as the request is queued, without waiting for the
				// server's answer, so it runs even when sending the code fails.
				time.start();
			}else{
				ByAlert.alert("请输入手机号");
			}
			break;
		case R.id.registbutton:
			userregist();
			break;
		}
	}

	/* 获取验证码 */
	private void getyzm() {
		// code_type 1 is sent for this registration flow, while the reset and SMS-login screens
		// send 2 and 5. The reply string is kept in code.
		MyJsonRequest<String> request = new MyJsonRequest.Builder<String>()
				.apiVer("100").typeKey("BY_Message_send_sms")
				.param("mobile", phoneedit.getText().toString()).param("code_type", "1")
				.param("app_type","2")
				.requestListener(new XRequestListener<String>() {

					@Override
					public void onResponse(final String data) {
						code = data;
					}

				}).errorListener(new XErrorListener() {

					@Override
					public void onErrorResponse(Exception e, int code,
							String msg) {
						// A CodeErrorException comes with a message in msg, which is shown as is;
						// any other failure shows the exception's own text.
						if (e instanceof CodeErrorException) {
							Toast.makeText(App.ctx,msg, Toast.LENGTH_SHORT)
							.show();
						}else{
							Toast.makeText(App.ctx,e.toString(), Toast.LENGTH_SHORT)
							.show();
						}
					}
				}).build();
		HttpRequest.getDefaultRequestQueue().add(request);
	}

	/* 注册 */
	private void userregist() {
		// The code field is trimmed before the emptiness test, so a code made only of spaces is
		// rejected here and no request is built.
		if(yzmedit.getText().toString().trim().isEmpty()){
			ByAlert.alert("请输入验证码");
		}else{
			// The fixed params from 0, code_type 1 and reg_type 3 go with the password, the
			// entered code and the phone number as username. The empty-string prefix only
			// concatenates with the field text.
			MyJsonRequest<String> request = new MyJsonRequest.Builder<String>()
					.apiVer("100").typeKey("BY_User_register")
					.param("from", "0")
					.param("code_type", "1")
					.param("reg_type", "3")
					.param("password", ""+ passwordedit.getText().toString())
					.param("code", yzmedit.getText().toString())
					.param("username", ""+ phoneedit.getText().toString())
					.requestListener(new XRequestListener<String>() {

						@Override
						public void onResponse(final String uid) {
							DebugLog.v("result", uid.toString());
							// Login state and the basic keys are saved straight from the
							// registration reply, with the returned uid as user_ID, before the
							// profile request below is even built.
							LoginController.setLoginState(new LoginedState());
							SPUtils.put(App.ctx, null,
									"user_ID", uid);
							
							SPUtils.put(App.ctx, null, "username",
									phoneedit.getText().toString());
							SPUtils.put(App.ctx, null, "mobile",
									phoneedit.getText().toString());
							SPUtils.put(App.ctx, null, "is_logined", true);
							
							// login() reads the phone and password fields while it builds its
							// request, so it must run before finish(); when its response arrives
							// it rewrites these keys with the server's profile values.
							login();
							finish();
							Intent i = new Intent(LoginActivity.LOGINEXIT);
							sendBroadcast(i);
							LoginController.setLoginState(new LoginedState());
						}

					}).errorListener(new XErrorListener() {

						@Override
						public void onErrorResponse(Exception e, int code,
								String msg) {
							if (e instanceof CodeErrorException) {
								Toast.makeText(App.ctx,msg, Toast.LENGTH_SHORT)
								.show();
							}else{
								Toast.makeText(App.ctx,e.toString(), Toast.LENGTH_SHORT)
								.show();
							}
						}
					}).build();
			HttpRequest.getDefaultRequestQueue().add(request);
		}
	}

	/**
	 * Asks for the profile with the phone and password just registered. On success it stores the
	 * profile fields in preferences and broadcasts PersonSettingActivity.EXITCHANGE.
	 */
	public void login() {
		MyJsonRequest<PersonDataBean> request = new MyJsonRequest.Builder<PersonDataBean>()
				.apiVer("100").typeKey("BY_User_login")
				.param("username", phoneedit.getText().toString())
				.param("password", passwordedit.getText().toString())
				.requestListener(new XRequestListener<PersonDataBean>() {
					@Override
					public void onResponse(final PersonDataBean data) {
						DebugLog.v("result", data.toString());
						SPUtils.put(App.ctx, null, "wxopenid",
								data.getWxopenid());
						SPUtils.put(App.ctx, null, "username",
								data.getUsername());
						SPUtils.put(App.ctx, null, "mobile", data.getMobile());
						SPUtils.put(App.ctx, null, "is_logined", true);
						SPUtils.put(App.ctx, null, "email", data.getEmail());
						SPUtils.put(App.ctx, null, "nickname",
								data.getNickname());
						SPUtils.put(App.ctx, null, "password",
								data.getPassword());
						SPUtils.put(App.ctx, null, "user_ID",
								data.getUid());
						SPUtils.put(App.ctx, null, "avatarurl", data.getHead());
						Intent i = new Intent(
								PersonSettingActivity.EXITCHANGE);
						sendBroadcast(i);
					}
				}).errorListener(new XErrorListener() {
					@Override
					public void onErrorResponse(Exception e, int code,
							String msg) {
						// Both branches show the same generic network-error text, so the server's
						// msg is never shown for this request.
						if (e instanceof CodeErrorException) {
							Toast.makeText(App.ctx, "网络异常",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(App.ctx, "网络异常",
									Toast.LENGTH_SHORT).show();
						}
					}
				}).build();
		HttpRequest.getDefaultRequestQueue().add(request);
	}

}
