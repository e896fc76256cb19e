/*
 * Lets a user who signed in through WeChat attach a phone number and password to that account. The
 * code button reads the phone field, queues an SMS-code request and starts a countdown tied to
 * that button. The login button sends the phone, password, entered code and the "uid" intent extra
 * to the bind API. On success it stores the mobile number and the response string in shared
 * preferences and marks the controller as logged in. It then broadcasts LoginActivity.LOGINEXIT
 * and "changeavart", and finishes.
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

public class BindWeChatActivity extends BaseActivity implements View.OnClickListener {
    private EditText phoneedit;
    private String username;
    private EditText passwordedit;
    private EditText yzmedit;
    private Button loginbutton;
    private Button yzmbutton;
    private RelativeLayout backrela;
    /**
     * Built in onCreate from 60000, 1000 and the code button, and started right after each code
     * request is queued.
     */
    private TimeCount time;
    /**
     * Set from the SMS-code response; the bind call sends the code typed into the field instead.
     */
    protected String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindwechat);
        time = new TimeCount(60000L, 1000L, yzmbutton);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backrela://返回
                finish();
                break;
            case R.id.yzmbutton://验证码
                // The phone number is read from the field on every tap. An empty field only shows
                // a prompt: no request is sent and the countdown does not start.
                username = phoneedit.getText().toString();
                if (!username.equals("")) {
                    getyzm();
                    // The countdown starts when the request is queued, not when the server
                    // answers, so it also runs if the request fails.
                    time.start();
                } else {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.loginbutton:
                // LoginActivity puts this uid into the intent when the WeChat login reports that
                // no phone is bound.
                String uid = getIntent().getStringExtra("uid");
                String code = yzmedit.getText().toString();
                if (code == null) {
                    Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();

                } else {
                    // Leading and trailing spaces are trimmed before the code is sent.
                    code = code.trim();
                    bind(code, uid);
                }
                break;
        }
    }

    /**
     * Queues the SMS-code request for the number in the phone field and keeps the response string
     * in the code field. Errors are toasted, with the server message for a CodeErrorException and
     * the exception text otherwise.
     */
    public void getyzm() {
        MyJsonRequest<String> request = new MyJsonRequest.Builder<String>()
                .apiVer("100")
                .typeKey("BY_Message_send_sms")
                .param("mobile", phoneedit.getText().toString())
                .param("code_type", "3")
                .param("app_type", "2")
                .requestListener(new XRequestListener<String>() {
                    @Override
                    public void onResponse(String str) {
                        DebugLog.v("result", str.toString());
                        BindWeChatActivity.this.code = str.toString();
                    }
                })
                .errorListener(new XErrorListener() {
                    @Override
                    public void onErrorResponse(Exception ex, int code, String msg) {
                        if (ex instanceof CodeErrorException) {
                            Toast.makeText(App.ctx, msg, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(App.ctx, ex.toString(), Toast.LENGTH_SHORT).show();
                        }

                    }
                })
                .build();
        HttpRequest.getDefaultRequestQueue().add(request);
    }


    /**
     * Sends the phone and password fields, the trimmed code and the uid to the bind API. The
     * password is read straight from its field, and no empty check is made on this path.
     */
    public void bind(String vercode, String uid) {
        MyJsonRequest<String> request = new MyJsonRequest.Builder<String>()
                .apiVer("100")
                .typeKey("BY_User_bind")
                .param("mobile", phoneedit.getText().toString())
                .param("password", passwordedit.getText().toString())
                .param("code", vercode)
                .param("uid", uid)
                .requestListener(new XRequestListener<String>() {
                    @Override
                    public void onResponse(String str) {
                        DebugLog.v("result", str.toString());
                        SPUtils.put(App.ctx, null, "mobile", phoneedit.getText().toString());
                        // LOGINEXIT makes any LoginActivity still registered for it finish; this
                        // screen finishes as well.
                        Intent intent1 = new Intent(LoginActivity.LOGINEXIT);
                        sendBroadcast(intent1);
                        finish();
                        // The response string goes under the same "password" key that
                        // LoginActivity.login reads when it sends credentials.
                        SPUtils.put(App.ctx, null, "password", str);
                        LoginController.setLoginState(new LoginedState());
                        SPUtils.put(App.ctx, null, "mobile", phoneedit.getText().toString());
                        // This is the same broadcast that LoginActivity sends after each
                        // successful login.
                        Intent intent = new Intent("changeavart");
                        sendBroadcast(intent);
                    }
                })
                .errorListener(new XErrorListener() {
                    @Override
                    public void onErrorResponse(Exception ex, int code, String msg) {
                        if (ex instanceof CodeErrorException) {
                            Toast.makeText(App.ctx, msg, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(App.ctx, ex.toString(), Toast.LENGTH_SHORT).show();
                        }

                    }
                })
                .build();
        HttpRequest.getDefaultRequestQueue().add(request);
    }

}
