/*
 * Screen for changing the user's bound phone number. The user enters a new number and asks for an
 * SMS code, which also starts a countdown on the code button; then password, code, stored uid and
 * number are submitted. On success the number is saved locally, a PersonSettingActivity.EXITCHANGE
 * broadcast is sent and the screen closes; server errors show their message in a toast.
 */
package com.dalmenix.dalnovex.person.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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

public class ChangeBindActivity extends BaseActivity implements View.OnClickListener {

	private EditText passwordedit;
	private ImageView back;
	private EditText yzmedit;
	private Button yzmbutton;
	private TimeCount time;
	private TextView phonetext;
	private EditText phoneedit;
	private Button changebutton;
	/**
	 * Set to the text of the SMS-send response.
	 */
	protected String code;
	private String mobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changebind);
		setStatusBarColor(R.color.home_blue);
		// TimeCount is given 60000 ms in total with a 1000 ms step, i.e. 60 steps, tied to
		// yzmbutton.
		time = new TimeCount(60000, 1000, yzmbutton);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.yzmbutton:
			// An empty number stops here with a toast, before any request is sent or the countdown
			// starts.
			mobile = phoneedit.getText().toString();
			if (mobile.equals("")) {
				Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
				return;
			} else {
				// The countdown starts as soon as the request is queued, whether or not the send
				// later succeeds.
				getyzm();
				time.start();
			}

			break;
		case R.id.changebutton:
			changebind();
			break;
		default:
			break;
		}

	}

	public void changebind() {
		// Appending "" turns each field's text into a plain String parameter; the mobile value is
		// read from the field again here, not from the mobile member.
		MyJsonRequest<String> request = new MyJsonRequest.Builder<String>().apiVer("100").typeKey("BY_User_changePhone")
				.param("password", passwordedit.getText().toString() + "").param("code", yzmedit.getText().toString() + "")
				.param("uid", SPUtils.get(App.ctx, null, "user_ID", "")).param("mobile", phoneedit.getText().toString())
				.requestListener(new XRequestListener<String>() {

					@Override
					public void onResponse(String reply) {
						DebugLog.v("result", reply.toString());
						// The new number is stored under "mobile" before the broadcast is sent and
						// the screen finishes.
						SPUtils.put(App.ctx, null, "mobile", phoneedit.getText().toString());
						Toast.makeText(App.ctx, "更换成功", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(PersonSettingActivity.EXITCHANGE);
						sendBroadcast(intent);
						finish();
					}
				}).errorListener(new XErrorListener() {

					@Override
					public void onErrorResponse(Exception ex, int code, String msg) {
						// A CodeErrorException carries a server message that is shown as is; any
						// other failure shows the exception's own text.
						if (ex instanceof CodeErrorException) {
							Toast.makeText(App.ctx, msg, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(App.ctx, ex.toString(), Toast.LENGTH_SHORT).show();
						}
					}
				}).build();
		HttpRequest.getDefaultRequestQueue().add(request);
	}

	private void getyzm() {
		if (yzmedit.getText().toString() == null) {
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
		} else {
			// Sends typeKey "BY_Message_send_sms" for the number now in the phone field, with the
			// fixed code_type and app_type values.
			MyJsonRequest<String> request = new MyJsonRequest.Builder<String>().apiVer("100").typeKey("BY_Message_send_sms")
					.param("mobile", phoneedit.getText().toString()).param("code_type", "4").param("app_type", "2")
					.requestListener(new XRequestListener<String>() {
						@Override
						public void onResponse(String result) {
							DebugLog.v("result", result.toString());
							code = result.toString();
						}
					}).errorListener(new XErrorListener() {
						@Override
						public void onErrorResponse(Exception ex, int code, String msg) {
							if (ex instanceof CodeErrorException) {
								Toast.makeText(App.ctx, msg, Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(App.ctx, ex.toString(), Toast.LENGTH_SHORT).show();
							}
						}
					}).build();
			HttpRequest.getDefaultRequestQueue().add(request);
		}
	}
}
