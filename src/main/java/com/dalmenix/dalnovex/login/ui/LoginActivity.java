/*
 * A login screen that offers phone-and-password, WeChat and QQ sign-in, plus links to
 * registration, password reset and SMS login. Each sign-in path ends in an API request. On success
 * the returned PersonDataBean is copied into shared preferences, the controller is set to the
 * logged-in state, "changeavart" and "sttringactivity" are broadcast, and the activity finishes.
 * WeChat sign-in takes two steps: welongin asks WeChat for an authorization code, and a local
 * broadcast that carries the code triggers wechatLogin, which can send the user on to
 * BindWeChatActivity. For QQ sign-in, the Tencent SDK's onComplete passes the access token to
 * QQLoginGetUid, which then binds the openid to the stored user id. The screen also closes itself
 * when the LOGINEXIT broadcast arrives.
 */
package com.dalmenix.dalnovex.login.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.dalmenix.sunsunhome.www.aq.base.MyApplication;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener, IUiListener {
    private String phone;
    private String password;
    private Tencent mTencent;
    private Button regist;
    private Button login;
    private Button forgetpassword;
    private EditText phoneedit;
    private EditText passwordedit;
    private Button wechat;
    /**
     * Action of the broadcast that makes this screen finish; BindWeChatActivity sends it after a
     * successful bind.
     */
    public static String LOGINEXIT = "com.dalmenix.dalnovex.exit";
    private Button smslogin;
    private IWXAPI api;
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private Button btn_qqwechat;
    /**
     * openid and token are filled from the QQ result JSON in onComplete.
     */
    String openid = "";
    String token = "";
    /**
     * WeChat authorization code, taken from the local broadcast and sent by wechatLogin.
     */
    String code;
    String scope;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The WeChat API object is created and registered with the app id here, before welongin
        // sends any request through it.
        api = WXAPIFactory.createWXAPI(App.ctx, APP_ID);
        api.registerApp(APP_ID);
        setContentView(R.layout.activity_login);
        // exitBroadcastReceiver listens system-wide for LOGINEXIT, while wechatCodeReceiver
        // listens only on the in-process LocalBroadcastManager. onDestroy unregisters each one
        // through the same manager that registered it.
        IntentFilter filter = new IntentFilter(LOGINEXIT);
        this.registerReceiver(exitBroadcastReceiver, filter);
        IntentFilter filter2 = new IntentFilter("AQLoginAQLogin");
        LocalBroadcastManager.getInstance(this).registerReceiver(wechatCodeReceiver, filter2);
        setStatusBarColor(R.color.home_blue);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.regist:
                Intent intent = new Intent(this, RegistActivity.class);
                startActivity(intent);
                break;
            case R.id.forgetpassword:
                Intent intent2 = new Intent(this, ResetPasswordActivity.class);
                startActivity(intent2);
                break;
            case R.id.smslogin:
                startActivity(new Intent(this, SmsLoginActivity.class));
                break;
            case R.id.login: //登陆
                phone = phoneedit.getText().toString();
                password = passwordedit.getText().toString();
                Pattern p = Pattern.compile("^((13[0-9])|(17\\d)|(14\\d)|(15[^4,\\D])|(18[0-9]))\\d{8}$");
                p.matcher(phone);
                // The phone is checked first and then the password; only when both are filled are
                // they stored and login is called.
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(App.ctx, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(password)) {
                    Toast.makeText(App.ctx, "请输入密码", Toast.LENGTH_SHORT).show();
                } else {
                    // login() reads the credentials from shared preferences rather than from the
                    // fields, so they must be saved before the call.
                    SPUtils.put(App.ctx, null, "username", phone);
                    SPUtils.put(App.ctx, null, "password", password);

                    this.login();
                }

                break;
            case R.id.wechat://微信登陆
                welongin();
                break;
            case R.id.btn_qqwechat:
                qqLogin();
                break;
        }
    }

    /**
     * QQ登陆
     */
    public void qqLogin() {
        // A new Tencent instance is made on each tap, and login starts only if it has no valid
        // session. The results come back through this activity's IUiListener methods: onComplete,
        // onError and onCancel.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        if (!mTencent.isSessionValid()) {
            mTencent.login(this, "all", this);

        }
    }

    /**
     * QQ登陆以后获取当前用户
     */
    public void onQQLonlogin() {

        MyJsonRequest.Builder<String> request = new MyJsonRequest.Builder<String>()
                .apiVer("100")
                .typeKey("BY_QQ_login")
                .param("uid", "0")
                .param("access_token", "")
                .requestListener(new XRequestListener<String>() {
                    @Override
                    public void onResponse(String data) {
                    }

                }).errorListener(new XErrorListener() {
                    @Override
                    public void onErrorResponse(Exception ex, int code, String msg) {

                        Toast.makeText(MyApplication.context, "反馈失败！", Toast.LENGTH_SHORT).show();
                    }
                });
        MyJsonRequest<String> jsonAccessToken = request.build();
        HttpRequest.getDefaultRequestQueue().add(jsonAccessToken);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is first handed to the Tencent SDK together with this listener.
        Tencent.onActivityResultData(requestCode, resultCode, data, this);
        if (requestCode == 10100) {
            if (requestCode == 11101) {
                Tencent.handleResultData(data, this);
            }
        }
        if (requestCode == 11101) {
            if (requestCode == -1) {
                if (data == null) {
                    Toast.makeText(getApplicationContext(),"返回数据为空",Toast.LENGTH_LONG);
                } else {
                    Tencent.handleResultData(data, this);
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 微信登陆时获取code
     */
    private void welongin() {
        // Asks for the snsapi_userinfo scope. The code arrives later through wechatCodeReceiver,
        // which then calls wechatLogin.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "none";
        req.transaction = "login";
        api.sendReq(req);
    }

    /**
     * Sends the username and password saved by the login tap. On success, every profile field of
     * the returned PersonDataBean replaces the stored value, including the password and aq_count,
     * and is_logined becomes true. An error only toasts the server message.
     */
    public void login() {
        MyJsonRequest<PersonDataBean> request = new MyJsonRequest.Builder<PersonDataBean>()
                .apiVer("100")
                .typeKey("BY_User_login")
                .param("username", (String) SPUtils.get(App.ctx, null, "username", ""))
                .param("password", (String) SPUtils.get(App.ctx, null, "password", ""))
                .requestListener(new XRequestListener<PersonDataBean>() {
                    @Override
                    public void onResponse(PersonDataBean person) {
                        DebugLog.v("result", person.toString());
                        SPUtils.put(App.ctx, null, "wxopenid", person.getWxopenid());
                        SPUtils.put(App.ctx, null, "username", person.getUsername());
                        SPUtils.put(App.ctx, null, "mobile", person.getMobile());
                        SPUtils.put(App.ctx, null, "is_logined", true);
                        SPUtils.put(App.ctx, null, "email", person.getEmail());
                        SPUtils.put(App.ctx, null, "nickname", person.getNickname());
                        SPUtils.put(App.ctx, null, "password", person.getPassword());
                        SPUtils.put(App.ctx, null, "user_ID", person.getUid());
                        SPUtils.put(App.ctx, null, "avatarurl", person.getHead());
                        SPUtils.put(App.ctx, null, "aq_count", person.getAqCount());
                        // finish only schedules the close, so the state change and both broadcasts
                        // below still run.
                        finish();
                        LoginController.setLoginState(new LoginedState());
                        Intent intent2 = new Intent("changeavart");
                        sendBroadcast(intent2);
                        Intent intent = new Intent("sttringactivity");
                        sendBroadcast(intent);
                    }
                })
                .errorListener(new XErrorListener() {
                    @Override
                    public void onErrorResponse(Exception ex, int code, String msg) {
                        Toast.makeText(App.ctx, msg, Toast.LENGTH_SHORT).show();
                    }
                })
                .build();
        HttpRequest.getDefaultRequestQueue().add(request);
    }

    /**
     * Closes this screen when LOGINEXIT arrives, for example after BindWeChatActivity binds a
     * phone.
     */
    BroadcastReceiver exitBroadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, android.content.Intent intent) {
            finish();
        }
    };
    BroadcastReceiver wechatCodeReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, android.content.Intent intent) {
            // Stores the "weixinlofin" extra in the field that wechatLogin reads, then starts that
            // request.
            code = intent.getStringExtra("weixinlofin");
            System.out.println("weixinlofin" + code);
            wechatLogin();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(exitBroadcastReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(wechatCodeReceiver);
    }

    /**
     * Every finish, from any path, uses no enter animation and the fall-down exit animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.anim_falldown);
    }

    //取消登陆
    @Override
    public void onCancel() {
        ByAlert.alert("QQ登录失败！");

    }

    @Override
    public void onComplete(Object o) {
        System.out.println(">>>QQ登录回调");
        try {
            // The SDK result is parsed as JSON. If openid or access_token is missing, getString
            // throws, the JSONException is only printed, and no request is sent.
            JSONObject jsonObject = new JSONObject(o.toString());
            openid = jsonObject.getString("openid");
            token = jsonObject.getString("access_token");
            System.out.println("tester" + openid);
            QQLoginGetUid(token, openid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Only the token is sent to the API. The openid is final so that the success callback can pass
     * it to QQBind. The error listener does nothing.
     */
    public void QQLoginGetUid(String token, final String openid) {
        MyJsonRequest<PersonDataBean> request = new MyJsonRequest.Builder<PersonDataBean>()
                .apiVer("100")
                .typeKey("BY_QQ_login")
                .param("access_token", token)
                .requestListener(new XRequestListener<PersonDataBean>() {
                    @Override
                    public void onResponse(PersonDataBean person) {
                        DebugLog.v("result", person.toString());
                        SPUtils.put(App.ctx, null, "wxopenid", person.getWxopenid());
                        SPUtils.put(App.ctx, null, "username", person.getUsername());
                        SPUtils.put(App.ctx, null, "mobile", person.getMobile());
                        SPUtils.put(App.ctx, null, "is_logined", true);
                        SPUtils.put(App.ctx, null, "email", person.getEmail());
                        SPUtils.put(App.ctx, null, "nickname", person.getNickname());
                        SPUtils.put(App.ctx, null, "password", person.getPassword());
                        SPUtils.put(App.ctx, null, "user_ID", person.getUid());
                        SPUtils.put(App.ctx, null, "avatarurl", person.getHead());
                        // QQBind reads user_ID from preferences, so it has to run after the uid
                        // above is stored.
                        QQBind(openid);
                        finish();
                        LoginController.setLoginState(new LoginedState());
                        Intent intent2 = new Intent("changeavart");
                        sendBroadcast(intent2);
                        Intent intent = new Intent("sttringactivity");
                        sendBroadcast(intent);
                    }
                })
                .errorListener(new XErrorListener() {
                    @Override
                    public void onErrorResponse(Exception ex, int code, String msg) {
                    }
                })
                .build();
        HttpRequest.getDefaultRequestQueue().add(request);
    }

    /**
     * Sends the openid together with the user_ID stored by QQLoginGetUid to the bind API, and
     * finishes the activity on success.
     */
    private void QQBind(final String openid) {
        MyJsonRequest<String> request = new MyJsonRequest.Builder<String>()
                .apiVer("100")
                .typeKey("BY_QQ_bind")
                .param("openid", openid)
                .param("uid", (String) SPUtils.get(App.ctx, null, "user_ID", ""))
                .requestListener(new XRequestListener<String>() {
                    @Override
                    public void onResponse(String str) {
                        System.out.println("BY_QQ_loginopenid" + str);
                        System.out.println("成功了吗" + str);
                        System.out.println("tester2" + openid);
                        LoginActivity.this.finish();
                    }
                })
                .errorListener(new XErrorListener() {
                    @Override
                    public void onErrorResponse(Exception ex, int code, String msg) {
                    }
                })
                .build();
        HttpRequest.getDefaultRequestQueue().add(request);
    }


    @Override
    public void onError(UiError uiError) {
        // A QQ error is only printed, and the screen stays open.
        System.out.println("Token" + uiError.errorDetail);
    }


    /**
     * Exchanges the WeChat code for a user. On success it stores the same fields and sends the
     * same broadcasts as login(), then uses phoneValidate to decide whether BindWeChatActivity is
     * needed.
     */
    private void wechatLogin() {
        MyJsonRequest<PersonDataBean> request = new MyJsonRequest.Builder<PersonDataBean>()
                .apiVer("100")
                .typeKey("BY_Weixin2_login")
                .param("code", code)
                .requestListener(new XRequestListener<PersonDataBean>() {
                    @Override
                    public void onResponse(PersonDataBean person) {
                        DebugLog.v("result", person.toString());
                        SPUtils.put(App.ctx, null, "wxopenid", person.getWxopenid());
                        SPUtils.put(App.ctx, null, "username", person.getUsername());
                        SPUtils.put(App.ctx, null, "mobile", person.getMobile());
                        SPUtils.put(App.ctx, null, "is_logined", true);
                        SPUtils.put(App.ctx, null, "email", person.getEmail());
                        SPUtils.put(App.ctx, null, "nickname", person.getNickname());
                        SPUtils.put(App.ctx, null, "password", person.getPassword());
                        SPUtils.put(App.ctx, null, "user_ID", person.getUid());
                        SPUtils.put(App.ctx, null, "avatarurl", person.getHead());
                        SPUtils.put(App.ctx, null, "aq_count", person.getAqCount());
                        // finish only schedules the close, so the phone check below still runs.
                        LoginActivity.this.finish();
                        System.out.println("debugcode" + code);
                        LoginController.setLoginState(new LoginedState());
                        Intent intent2 = new Intent("changeavart");
                        sendBroadcast(intent2);
                        Intent intent = new Intent("sttringactivity");
                        sendBroadcast(intent);
                        LoginController.setLoginState(new LoginedState());
                        //判断是否绑定手机号 1 是手机号已经绑定， 0 手机号没有绑定
                        if (person.getPhoneValidate().equals("1")) {
                            SPUtils.put(App.ctx, null, "username", person.getUsername());
                            SPUtils.put(App.ctx, null, "is_logined", true);
                            SPUtils.put(App.ctx, null, "email", person.getEmail());
                            SPUtils.put(App.ctx, null, "nickname", person.getNickname());
                            SPUtils.put(App.ctx, null, "password", person.getPassword());
                            SPUtils.put(App.ctx, null, "mobile", person.getMobile());
                            SPUtils.put(App.ctx, null, "wxopenid", person.getWxopenid());
                            SPUtils.put(App.ctx, null, "user_ID", person.getUid());
                            SPUtils.put(App.ctx, null, "avatarurl", person.getHead());
                            LoginController.setLoginState(new LoginedState());
                            Intent intent1 = new Intent("changeavart");
                            sendBroadcast(intent1);
                            finish();
                        } else if (person.getPhoneValidate().equals("0")) {//手机号没有绑定0
                            // For example, phoneValidate "0" opens BindWeChatActivity with this
                            // uid, which its bind request sends back to the server.
                            startActivity(new Intent(LoginActivity.this, BindWeChatActivity.class).putExtra("uid", person.getUid()));
                        }
                        LoginActivity.this.finish();

                    }
                })
                .errorListener(new XErrorListener() {
                    @Override
                    public void onErrorResponse(Exception ex, int code, String msg) {
                        // A CodeErrorException shows the server message; any other failure shows
                        // the exception text.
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
