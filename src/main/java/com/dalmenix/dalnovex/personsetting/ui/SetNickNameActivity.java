/*
 * Screen for changing the nickname. Any non-empty text is sent as a user-update request with the
 * stored user ID. On success the nickname is saved locally, a "necheng" broadcast is sent and the
 * new value is returned to the caller with RESULT_OK before the screen closes.
 */
package com.dalmenix.dalnovex.personsetting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

public class SetNickNameActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText edittext;
	private RelativeLayout backrela;
	private Button confirm;
	private ImageView back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nickname);
		String nickname = (String) SPUtils.get(App.ctx, null, "nickname", "");
		// The current nickname appears only as a hint, so the field is empty until the user types.
		edittext.setHint(nickname);
		setStatusBarColor(R.color.home_blue);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.confirm) {
			// Only an empty string is rejected. Whitespace-only text passes and is sent as the new
			// nickname.
			if (!edittext.getText().toString().isEmpty()) {
				setNickName();

			} else {
				Toast.makeText(App.ctx, "输入错误", Toast.LENGTH_SHORT).show();
			}

		} else if (v.getId() == R.id.back) {
			finish();
		}

	}
	public void setNickName() {
		MyJsonRequest<String> request = new MyJsonRequest.Builder<String>().apiVer("100").typeKey("BY_User_update").param("uid", (String)SPUtils.get(App.ctx,null,"user_ID","")).param("nickname", edittext.getText().toString()).requestListener(new XRequestListener<String>() {
			@Override
			public void onResponse(String response) {
				DebugLog.v("result", response.toString());
				SPUtils.put(App.ctx,null,"nickname", edittext.getText().toString());
				// Sent before setResult so that screens listening for "necheng" can refresh even
				// if they did not start this activity for a result.
				Intent intent2 = new Intent("necheng");
				SetNickNameActivity.this.sendBroadcast(intent2);
				Intent intent = new Intent(SetNickNameActivity.this, PersonSettingActivity.class);
				intent.putExtra("nickname", edittext.getText().toString());
				SetNickNameActivity.this.setResult(RESULT_OK, intent);
				SetNickNameActivity.this.finish();
			}
		}).errorListener(new XErrorListener() {
			@Override
			public void onErrorResponse(Exception exception, int errorno, String why) {
				// Both branches show the same toast. The nickname is not stored, and the screen
				// remains open.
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
