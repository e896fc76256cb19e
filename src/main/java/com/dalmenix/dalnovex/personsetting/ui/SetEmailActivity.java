/*
 * Screen for changing the user's email. A confirm tap checks the text against a regex, then sends
 * a user-update request with the stored user ID and the new email. On success the email is saved
 * locally and handed back to the caller as an RESULT_OK result with an "email" extra. On failure a
 * toast appears and the screen stays open for another try.
 */
package com.dalmenix.dalnovex.personsetting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalmenix.dalnovex.application.App;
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SetEmailActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText edittext;
	private Button confirm;
	private ImageView back;

	public static String EMAILACTION = "com.dalmenix.nick";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_email);
		setStatusBarColor(R.color.home_blue);
		// The stored email is shown only as a hint, so the field starts empty and the user must
		// type a full address.
		String email = (String) SPUtils.get(App.ctx, null, "email", "");
		edittext.setHint(email);

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.confirm) {
			String check = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
			Pattern regex = Pattern.compile(check);
			Matcher matcher = regex.matcher(edittext.getText().toString());
			if (matcher.matches() && !edittext.getText().toString().equals(null)) {
				setEmail();
			} else {
				Toast.makeText(App.ctx, "邮箱输入错误", Toast.LENGTH_SHORT).show();
			}

		} else if (v.getId() == R.id.back) {
			finish();
		}

	}

	public void setEmail() {
		// The text field is read again inside onResponse, so the value saved and returned is
		// whatever the field holds when the reply arrives.
		MyJsonRequest<String> request = new MyJsonRequest.Builder<String>().apiVer("100").typeKey("BY_User_update").param("uid", (String)SPUtils.get(App.ctx,null,"user_ID","")).param("email", edittext.getText().toString()).requestListener(new XRequestListener<String>() {
			@Override
			public void onResponse(String response) {
				DebugLog.v("result", response.toString());
				SPUtils.put(App.ctx,null,"email", edittext.getText().toString());
				Intent intent = new Intent(SetEmailActivity.this, PersonSettingActivity.class);
				intent.putExtra("email", edittext.getText().toString());
				SetEmailActivity.this.setResult(RESULT_OK, intent);
				SetEmailActivity.this.finish();
			}
		}).errorListener(new XErrorListener() {
			@Override
			public void onErrorResponse(Exception exception, int errorno, String why) {
				// Server-reported code errors and transport errors show the same toast. Nothing is
				// stored, and the activity stays open.
				if(exception instanceof CodeErrorException){
					Toast.makeText(App.ctx, "网络异常", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(App.ctx, "网络异常", Toast.LENGTH_SHORT).show();
				}
			}
		}).build();
		HttpRequest.getDefaultRequestQueue().add(request);
	}
}
