/*
 * Runs a Wi-Fi provisioning session: the user confirms the SSID and password,
 * mApp.mSmartConfig.start is called, and a one-second Timer drives a 60-step progress display
 * until either a device report arrives through findNewDeviceInfo or the count reaches the bar's
 * maximum. Timer ticks run on a background thread and are posted to mThreadHandler so UI changes
 * happen on the main thread. mBusy gates both outcomes, and stopConfig is the single teardown that
 * clears it, cancels the timer, hides the overlay and stops provisioning. While open, the activity
 * publishes itself as mApp.mSmartConfigUi.
 */
package com.dalmenix.sunsunhome.www.aq;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmenix.base.BaseActivity;
import com.dalmenix.sunsunhome.util.GetModelInfo;
import com.dalmenix.sunsunhome.util.HttpRequest;
import com.dalmenix.sunsunhome.volley.MyJsonRequest;
import com.dalmenix.sunsunhome.volley.XErrorListener;
import com.dalmenix.sunsunhome.volley.XRequestListener;
import com.dalmenix.sunsunhome.www.aq.base.AqDeviceInfo;
import com.dalmenix.sunsunhome.www.aq.base.MessageWhat;
import com.dalmenix.sunsunhome.www.aq.base.MyApplication;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class SmartConfigActivity extends BaseActivity {

    /**
     * Application object holding the Wi-Fi credentials, the provisioning engine and the device
     * list.
     */
    MyApplication mApp;

    EditText mEditTextSSID, mEditTextKey;
    Button mButtonConfig;
    ProgressBar mProgressBar;
    Context mContext;

    /**
     * Created anew on each press of the config button; cancelled and cleared by stopConfig.
     */
    Timer mTimeoutTimer;
    /**
     * True only between pressing the config button and the next stopConfig; ticks and device
     * reports are ignored while false.
     */
    boolean mBusy;
    private TextView textView1;

    Button smart_finish_button;
    RelativeLayout reyouttop;

    /**
     * Number of one-second ticks since the current start, also used as the progress value.
     */
    int mTimeoutCount;

    /**
     * Timeout log payload, rebuilt on each timeout before being serialized into the request.
     */
    protected JSONObject out;

    /**
     * Created in a field initializer on the main thread, so it is bound to the main looper and may
     * touch views.
     */
    public Handler mThreadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MessageWhat.SmartConfigMessage) {
                // Ticks already queued when stopConfig ran are dropped here, because mBusy is then
                // false.
                if (mBusy) {
                    mTimeoutCount++;
                    // The label shows the tick count followed by a percent sign, so with the
                    // maximum of 60 it reads 60% at timeout.
                    textView1.setText("连接设备中" + mTimeoutCount + "%");

                    mProgressBar.setProgress(mTimeoutCount);
                    // With setMax(60) and one tick per second, this fires after about 60 seconds.
                    if (mTimeoutCount >= mProgressBar.getMax()) {
                        // Stopping first cancels the timer and resets the counter, so no second
                        // timeout report follows.
                        stopConfig();

                        try {
                            out = new JSONObject();
                            JSONObject in = new JSONObject();
                            // The top-level "did" is filled with GetModelInfo.GetNetworkType()
                            // while the inner "did" stays empty; both objects carry the type
                            // SMARTCONFIG_TIMEOUT.
                            out.put("did", GetModelInfo.GetNetworkType());
                            out.put("type", "SMARTCONFIG_TIMEOUT");
                            out.put("context", in);
                            out.put("log", "一键配置超时");
                            in.put("mobileNetworkCode", GetModelInfo.GetNetworkType());

                            in.put("did", "");
                            in.put("appVersion", GetModelInfo.getAppVersionName(MyApplication.context));
                            in.put("wifiName", "wifiname");
                            in.put("version", GetModelInfo.getAppVersionName(MyApplication.context));
                            in.put("type", "SMARTCONFIG_TIMEOUT");
                            in.put("currentRadioAccessTechnology", "");
                            in.put("wifi", mApp.mWifiSSID);

                            // Putting "context" again stores the same inner object and leaves the
                            // payload unchanged.
                            out.put("context", in);
                        } catch (JSONException e) {
                            // On a JSON error the exception is printed and the partly filled out
                            // object is still sent.
                            e.printStackTrace();
                        }
                        // Log upload to API version 100 under the BY_Log_deviceLog key; both
                        // listeners are empty, so the result, success or failure, is not shown to
                        // the user.
                        MyJsonRequest<Object> request = new MyJsonRequest.Builder<Object>()
                                .apiVer("100")
                                .typeKey("BY_Log_deviceLog")
                                .param("did", "")
                                .param("context", out.toString())
                                .param("log", "发送超时")
                                .param("type", "SMARTCONFIG_TIMEOUT")
                                .requestListener(new XRequestListener<Object>() {
                                    @Override
                                    public void onResponse(Object response) {
                                    }
                                })
                                .errorListener(new XErrorListener() {
                                    @Override
                                    public void onErrorResponse(Exception error, int code, String desc) {
                                    }
                                })
                                .build();
                        HttpRequest.getDefaultRequestQueue().add(request);
                        // The alert uses mContext, the activity, since a dialog needs an activity
                        // window.
                        new AlertDialog.Builder(mContext)
                                .setTitle("消息")
                                .setMessage("超时未发现设备，请检查设备后重试")
                                .setPositiveButton("确定", null)
                                .show();
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_config);

        mApp = (MyApplication) getApplication();

        mContext = this;
        // Publishes this screen on the application object; the home, back, dialog-confirm and
        // onDestroy paths set it back to null.
        mApp.mSmartConfigUi = this;
        mButtonConfig = (Button) findViewById(R.id.smart_config_button);
        smart_finish_button = (Button) findViewById(R.id.smart_finish_button);
        mProgressBar = (ProgressBar) findViewById(R.id.smart_config_progressBar);
        mEditTextSSID = (EditText) findViewById(R.id.smart_config_editText1);
        mEditTextKey = (EditText) findViewById(R.id.smart_config_editText2);
        reyouttop = (RelativeLayout) findViewById(R.id.reyouttop);
        textView1 = (TextView) findViewById(R.id.textView1);
        mTimeoutCount = 0;
        mProgressBar.setProgress(mTimeoutCount);
        textView1.setText("连接设备中" + mTimeoutCount + "%");
        // The bar goes to 60 so that each one-second tick is one step.
        mProgressBar.setMax(60);

        // A null SSID leaves both fields as the layout defines them.
        String ssid = mApp.mSmartConfig.getCurrentWiFiSSID();
        if (ssid != null) {
            mEditTextSSID.setText(ssid);

            // Switching to another network forgets the stored password; on the same network the
            // last password is prefilled. Example: stored SSID "A" with password "p", now on "B"
            // gives an empty key field, still on "A" gives "p".
            if (!mApp.mWifiSSID.equals(ssid)) {
                mApp.mWifiSSID = ssid;
                mApp.mWifiPassword = "";
            }
            mEditTextKey.setText(mApp.mWifiPassword);
        }
        mBusy = false;

        smart_finish_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                stopConfig();
                // Announces the stop with a broadcast whose action is "stopfinish" before closing.
                Intent intent = new Intent("stopfinish");
                sendBroadcast(intent);
                SmartConfigActivity.this.finish();
            }
        });

        mButtonConfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBusy = true;
                reyouttop.setVisibility(View.VISIBLE);
                mTimeoutCount = 0;
                // The timer starts before mSmartConfig.start so progress shows at once; the first
                // tick comes after 1000 ms, then every 1000 ms.
                mTimeoutTimer = new Timer();
                mTimeoutTimer.scheduleAtFixedRate(new TimerTask() {
                    public void run() {
                        Message message = new Message();
                        message.what = MessageWhat.SmartConfigMessage;
                        mThreadHandler.sendMessage(message);
                    }
                }, 1000, 1000);

                // The entered password is stored on the application object before starting, so it
                // is prefilled next time for the same SSID.
                mApp.mWifiPassword = mEditTextKey.getText().toString();
                boolean started = mApp.mSmartConfig.start(mEditTextSSID.getText().toString(),
                        mApp.mWifiPassword);
                // A false start result cancels the timer again and hides the overlay before the
                // error dialog appears.
                if (started == false) {
                    stopConfig();
                    reyouttop.setVisibility(View.GONE);
                    new AlertDialog.Builder(mContext)
                            .setTitle("错误")
                            .setMessage("请先连接WiFi")
                            .setPositiveButton("确定", null)
                            .show();
                }
            }
        });
    }

    private void stopConfig() {
        mBusy = false;
        // Resets the button label, counter, progress text and bar to the idle state.
        mButtonConfig.setText("确定");
        reyouttop.setVisibility(View.GONE);
        mTimeoutCount = 0;
        textView1.setText("连接设备中" + mTimeoutCount + "%");
        mProgressBar.setProgress(mTimeoutCount);
        // The null check lets stopConfig run more than once, e.g. from the timeout and again from
        // onDestroy.
        if (mTimeoutTimer != null) {
            mTimeoutTimer.cancel();
            mTimeoutTimer = null;
        }
        // mSmartConfig.stop is called on every stopConfig, whether or not a session was running.
        mApp.mSmartConfig.stop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        if (item.getItemId() == android.R.id.home) {
            stopConfig();
            mApp.mSmartConfigUi = null;
            finish();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    protected void onDestroy() {
        // Stopping here covers exits that skip the home and back handlers, such as the finish
        // button or the dialog.
        stopConfig();
        mApp.mSmartConfigUi = null;
        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key tears down here; returning super lets the default handling finish the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            stopConfig();
            mApp.mSmartConfigUi = null;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void findNewDeviceInfo(AqDeviceInfo deviceInfo) {
        // A null report, or one arriving after a timeout or stop, is ignored.
        if (deviceInfo != null && mBusy) {
            // Stopping before adding the device cancels the timer, so the timeout path cannot also
            // run.
            stopConfig();
            mApp.addDevice(deviceInfo);
            new AlertDialog.Builder(mContext)
                    .setTitle("消息")
                    .setMessage("发现新设备 DID : \n" + deviceInfo.mDid)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            mApp.mSmartConfigUi = null;
                            // Opens DeviceActivity and finishes, so back does not return here.
                            final Intent intent = new Intent(MyApplication.context, DeviceActivity.class);
                            SmartConfigActivity.this.startActivity(intent);
                            finish();
                        }
                    }).show();
        }
    }
}
