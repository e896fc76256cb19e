/*
 * Binds a phone number to the logged-in user in two server calls. Tapping yzmbutton sends the
 * number typed in passwordedit to "BY_Message_send_sms" to request an SMS code and starts a
 * countdown. Tapping changebutton sends that code and number, plus the uid and password read from
 * SPUtils, to "BY_User_bind". On success it stores the number, broadcasts
 * PersonSettingActivity.EXITCHANGE and closes. Both requests share the same error handling and go
 * through HttpRequest's default queue.
 */
package com.dalmenix.dalnovex.person.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalmenix.homesensen.alert.ByAlert;
import com.dalmenix.dalnovex.application.App;
import com.dalmenix.dalnovex.login.ui.TimeCount;
import com.dalmenix.dalnovex.network.HttpRequest;
import com.dalmenix.dalnovex.support.BaseActivity;
import com.dalmenix.dalnovex.utils.DebugLog;
import com.dalmenix.dalnovex.utils.SPUtils;
import com.dalmenix.dalnovex.volley.CodeErrorException;
import com.dalmenix.dalnovex.volley.MyJsonRequest;
import com.dalmenix.dalnovex.volley.XErrorListener;
import com.dalmenix.dalnovex.volley.XRequestListener;
import com.dalmenix.sunsunhome.R;

public class PhoneBandingActivity extends BaseActivity implements
		View.OnClickListener {
	private TimeCount time;
	private ImageView back;
	private Button yzmbutton, changebutton;
	private EditText passwordedit, yzmedit;
	private String mobile;
	protected String code;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nes_phone);
		// The countdown is created once here with 60000 and 1000 and is restarted on each code
		// request in onClick.
		time = new TimeCount(60000, 1000, yzmbutton);
		setStatusBarColor(R.color.home_blue);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.yzmbutton:
			// An empty number only shows a toast, so no request is queued and the countdown does
			// not start.
			mobile = passwordedit.getText().toString();
			if (!mobile.equals("")) {
				 getyzm();
				// The countdown starts right after the request is queued, before any reply, so it
				// also runs when sending fails.
				time.start();
			} else {
				Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
			}
			
			break;
		case R.id.changebutton:
            changebind();

            break;

		default:
			break;
		}
	}

	public void changebind () {
		String yzme =yzmedit.getText().toString();
		String phone = passwordedit.getText().toString();
		// The code is checked before the phone number, so with both fields empty only the code
		// message appears.
		if(yzme.equals("")||yzme==null){
			ByAlert.alert("验证码不能为空");
			return;
		} else if(phone.equals("")||phone==null){
			ByAlert.alert("请输入手机号");
			return;
		}


		// The uid and password default to "" when nothing is stored, and the code and mobile are
		// read again from the fields.
		MyJsonRequest<String> request=new MyJsonRequest.Builder<String>().apiVer("100").typeKey("BY_User_bind").param("code", ""+yzmedit.getText().toString()).param("uid", SPUtils.get(App.ctx,null,"user_ID","")).param("mobile",passwordedit.getText().toString()).param("password", SPUtils.get(App.ctx,null,"password","")).requestListener(new XRequestListener<String>() {
			@Override
			public void onResponse(String response) {
				DebugLog.v("result", response.toString());
				// The bound number is saved under "mobile" before the broadcast, so listeners for
				// EXITCHANGE can read the new value.
				SPUtils.put(App.ctx,null,"mobile",passwordedit.getText().toString());
				Toast.makeText(App.ctx, "绑定成功", Toast.LENGTH_SHORT).show();

                Intent intent = new Intent(PersonSettingActivity.EXITCHANGE);
                sendBroadcast(intent);

				finish();
			}
		}).errorListener(new XErrorListener() {
			@Override
			public void onErrorResponse(Exception exception, int status, String error_message) {
				// A CodeErrorException shows the server's message as given, and any other failure
				// shows the exception's own text.
				if(exception instanceof CodeErrorException){
					Toast.makeText(App.ctx, error_message, Toast.LENGTH_SHORT).show();
				}
				else{
					Toast.makeText(App.ctx, exception.toString(), Toast.LENGTH_SHORT).show();
				}
			}
		}).build();
		HttpRequest.getDefaultRequestQueue().add(request);

	}
	private void getyzm () {
		if(yzmedit.getText().toString() ==null){
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
			return;
		}
		// The code_type and app_type values are fixed and are sent with the mobile number from
		// passwordedit.
		MyJsonRequest<String> request=new MyJsonRequest.Builder<String>().apiVer("100").typeKey("BY_Message_send_sms").param("mobile", passwordedit.getText().toString()).param("code_type", "3").param("app_type", "2").requestListener(new XRequestListener<String>() {
			@Override
			public void onResponse(String response) {
				DebugLog.v("result", response.toString());
				code=response.toString();
			}
		}).errorListener(new XErrorListener() {
			@Override
			public void onErrorResponse(Exception exception, int status, String error_message) {
				if(exception instanceof CodeErrorException){
					Toast.makeText(App.ctx, error_message, Toast.LENGTH_SHORT).show();
				}
				else{
					Toast.makeText(App.ctx, exception.toString(), Toast.LENGTH_SHORT).show();
				}
			}
		}).build();
		HttpRequest.getDefaultRequestQueue().add(request);

	}
}
