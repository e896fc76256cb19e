/*
 * Changes the password of the user who is already logged in, using the user_ID kept in shared
 * preferences. onClick first makes sure the two new-password fields match. changepassword() then
 * checks that the old password is present and that the new one is non-empty and at least 8
 * characters long. After that it sends uid, old password and new password to
 * BY_User_updatePassword. On success the server's reply is shown and the screen closes.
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
import com.dalmenix.dalnovex.support.BaseActivity;
import com.dalmenix.dalnovex.utils.DebugLog;
import com.dalmenix.dalnovex.utils.SPUtils;
import com.dalmenix.dalnovex.volley.CodeErrorException;
import com.dalmenix.dalnovex.volley.MyJsonRequest;
import com.dalmenix.dalnovex.volley.XErrorListener;
import com.dalmenix.dalnovex.volley.XRequestListener;
import com.dalmenix.sunsunhome.R;

public class UpdateRsetPassActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView back;
	/**
	 * newpasswordedit is sent as old_psw, confirmedit as psw, and confirmediqueren must equal
	 * confirmedit and is the one that gets length-checked.
	 */
	private EditText newpasswordedit, confirmedit,confirmediqueren;
	private Button changebutton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_passwold);

		setStatusBarColor(R.color.home_blue);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.changebutton:
			// Two empty fields count as equal, so they pass this test and changepassword() rejects
			// them instead.
			if (!confirmedit.getText().toString().equals(confirmediqueren.getText().toString())) {
				ByAlert.alert("两次密码不一致");
				System.out.println("两次密码不一致");
			} else {
				changepassword();
			}
			break;
		}

	}

	private void changepassword() {
		// user_ID comes from shared preferences; when none is stored, the empty default is sent as
		// uid.
		String uid = (String) SPUtils.get(App.ctx, null, "user_ID",
				"");
		// Checks stop at the first failure: empty old password, then empty new password, then
		// length under 8, so "abc1234" (7 characters) is rejected while "abc12345" (8) passes.
		if(newpasswordedit.getText().toString().equals("")){
			ByAlert.alert("请输入旧密码");
			return;
		}else	if(confirmediqueren.getText().toString().equals("")){
			ByAlert.alert("请输入密码");
			return;
		}else if(confirmediqueren.getText().toString().length()<8){
			ByAlert.alert("至少输入8位的字符");
			return;
		}
        // psw takes confirmedit, which onClick already found equal to the length-checked
        // confirmediqueren.
        MyJsonRequest<String> request = new MyJsonRequest.Builder<String>()
				.apiVer("100").typeKey("BY_User_updatePassword")
		        .param("uid",uid)
		        .param("old_psw",newpasswordedit.getText().toString())
				.param("psw", confirmedit.getText().toString())
				.requestListener(new XRequestListener<String>() {
					@Override
					public void onResponse(final String data) {
						DebugLog.v("result", data.toString());
						// The server's reply string is the toast text and the screen closes;
						// stored preferences, including password, are left as they were.
						Toast.makeText(App.ctx, data, Toast.LENGTH_SHORT)
								.show();
						UpdateRsetPassActivity.this.finish();
					}
				}).errorListener(new XErrorListener() {

					@Override
					public void onErrorResponse(Exception e, int code,
							String msg) {
						// A CodeErrorException shows the message in msg; any other failure shows
						// the exception's toString text.
						if (e instanceof CodeErrorException) {
							Toast.makeText(App.ctx, msg, Toast.LENGTH_SHORT)
							.show();
						} else {
							Toast.makeText(App.ctx, e.toString(),
									Toast.LENGTH_SHORT).show();
						}
					}
				}).build();
		HttpRequest.getDefaultRequestQueue().add(request);
	}

	private void login() {
		MyJsonRequest<PersonDataBean> request = new MyJsonRequest.Builder<PersonDataBean>()
				.apiVer("100").typeKey("BY_User_login")
				.param("password", newpasswordedit.getText().toString())
				.requestListener(new XRequestListener<PersonDataBean>() {
					@Override
					public void onResponse(final PersonDataBean data) {
						DebugLog.v("result", data.toString());
						SPUtils.put(App.ctx, null, "username",
								data.getUsername());
						SPUtils.put(App.ctx, null, "mobile", data.getMobile());
						SPUtils.put(App.ctx, null, "password",
								newpasswordedit.getText().toString());
						SPUtils.put(App.ctx, null, "is_logined", true);
						SPUtils.put(App.ctx, null, "email", data.getEmail());
						SPUtils.put(App.ctx, null, "nickname",
								data.getNickname());
						SPUtils.put(App.ctx, null, "password",
								data.getPassword());
						SPUtils.put(App.ctx, null, "user_ID",
								data.getUid());
						SPUtils.put(App.ctx, null, "avatarurl", data.getHead());
						Intent i = new Intent(LoginActivity.LOGINEXIT);
						sendBroadcast(i);
						LoginController.setLoginState(new LoginedState());
						UpdateRsetPassActivity.this.finish();
					}
				}).errorListener(new XErrorListener() {
					@Override
					public void onErrorResponse(Exception e, int code,
							String msg) {
						if (e instanceof CodeErrorException) {
							Toast.makeText(App.ctx, msg, Toast.LENGTH_SHORT)
							.show();
						} else {
							Toast.makeText(App.ctx, e.toString(),
									Toast.LENGTH_SHORT).show();
						}
					}
				}).build();
		HttpRequest.getDefaultRequestQueue().add(request);
	}

}
