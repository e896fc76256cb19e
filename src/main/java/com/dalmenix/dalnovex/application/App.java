/*
 * Application class that stores itself in the static ctx and, at startup, sets up a crash handler,
 * the vibrator, language settings, push handling and the login state read from shared preferences.
 * A push with activity "bbs_message" sets an unread flag and sends a "message" broadcast. Tapping
 * a notification opens a screen chosen by the message's activity string, using fields read from
 * extra.after_open in the raw JSON. Registered activities are held by weak reference so that
 * exit() can finish them before ending the process.
 */
package com.dalmenix.dalnovex.application;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.support.multidex.MultiDex;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.dalmenix.dalnovex.beans.LuntanForumBean;
import com.dalmenix.dalnovex.constants.NetPublicConstant;
import com.dalmenix.dalnovex.controller.LoginController;
import com.dalmenix.dalnovex.controller.LoginedState;
import com.dalmenix.dalnovex.luntan.WoDeTieZiActivity;
import com.dalmenix.dalnovex.me.ui.LanguageSettingUtil;
import com.dalmenix.dalnovex.me.ui.SwitchLanguageObservable;
import com.dalmenix.dalnovex.person.ui.UpdatePhoneActivity;
import com.dalmenix.dalnovex.utils.SPUtils;
import com.dalmenix.dalnovex.web.ui.WebActivity;
import com.dalmenix.sunsunhome.R;
import com.dalmenix.sunsunhome.www.aq.base.MyApplication;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class App extends MyApplication {

	/**
	 * Set in onCreate, so it is null until the application's onCreate has reached that point;
	 * adapters inflate rows through it.
	 */
	public static App ctx;
	private LanguageSettingUtil languageSetting;
	private SwitchLanguageObservable switchLangObs;

	private Toast toast;
	public Vibrator mVibrator;

	protected JSONObject jsonObject;
	protected JSONObject jsonObject2;
	protected String extra;
	protected String afterOpen;
	protected String afterOpen2;
	protected String activity;
	protected String order_code;
	protected String id;
	protected int type;
	Intent intent ;//跳转UmengPush
	boolean isReadOne;
	boolean isReadTwo;
	String baseUrl = "http://api.example/index.php/Webview/index/systemMessage?";
	public boolean m_bKeyRight = true;

	public static ArrayList<LuntanForumBean.LuntanForumItemBean> arrayList = new ArrayList<>();
	public static String WX_APP_ID = "YOUR_WX_APP_ID";
	//获取Wx的API
	private IWXAPI wxapi;


	/**
	 * Created on the first call with WX_APP_ID and reused after that.
	 */
	@Override
	public IWXAPI getWxapi(){

		if (wxapi == null){
			wxapi = WXAPIFactory.createWXAPI(this, WX_APP_ID);
		}
		return wxapi;
	}


	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installing MultiDex here runs before onCreate, so classes in secondary dex files can be
		// loaded during startup.
		MultiDex.install(this);
	}

	public static App getInstance() {
		return ctx;
	}

	@Override
	public void onCreate() {

		// Installed before super.onCreate so that crashes during the rest of setup reach this
		// handler.
		Thread.setDefaultUncaughtExceptionHandler(new MyUnCatchExceptionHandler());

		super.onCreate();
		ctx = this;

		mVibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
		if(! "generic".equalsIgnoreCase(Build.BRAND)){
		}
		LanguageSettingUtil.init(this);
		languageSetting = LanguageSettingUtil.get();
		switchLangObs = new SwitchLanguageObservable();

		initUMengPush();
		// The stored value is cast to Boolean with false as the default, so a missing key leaves
		// the default login state unchanged.
		if ((Boolean) SPUtils.get(this, null, "is_logined", false)) {
			LoginController.setLoginState(new LoginedState());
		}
		initEngineManager(this);
	}

	public void initEngineManager(Context context) {
     }
	
	public LanguageSettingUtil getLanguageSetting() {
		return languageSetting;
	}

	public SwitchLanguageObservable getSwitchLangObs() {
		return switchLangObs;
	}

	/**
	 * U Method Push
	 */

	private void initUMengPush() {
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.setDebugMode(true);
		System.out.println("zhixing1");
		UmengMessageHandler messageHandler = new UmengMessageHandler() {

			//自定义消息的回调方法
			@Override
			public void dealWithCustomMessage(final Context context, final UMessage msg) {
				super.dealWithCustomMessage(context, msg);
				System.out.println("dealWithCustomMessage"+" is In ui thread? "+(Looper.getMainLooper()==Looper.myLooper()));
				// Fixed at true, so the posted task records a click, never a dismissal.
				boolean isClickOrDismissed = true;//true表示把消息当做点击事件统计,false表示把消息当做忽略事件统计

				// A Handler created without arguments uses the current thread's looper, so the
				// task runs on the thread that delivered the message.
				Handler handler = new Handler();
				handler.post(new Runnable() {
					@Override
					public void run() {
						System.out.println("zhixing2");
						if(isClickOrDismissed){
							System.out.println("msg+"+String.valueOf(msg));
							//自定义消息的点击统计
							UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);

						}else{//自定义消息的忽略统计
							System.out.println("zhixing3");
							UTrack.getInstance(getApplicationContext()).trackMsgDismissed(msg);

						}
						Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
					}
				});
			}

			@Override
			public void dealWithNotificationMessage(Context context, UMessage msg) {
				super.dealWithNotificationMessage(context, msg);
				if(msg.activity.equals("bbs_message")){
					try {
						// The path is extra, then after_open, then type. Because type is a field,
						// a JSON error leaves the type from the previous message in place.
						jsonObject = msg.getRaw().getJSONObject("extra");
						jsonObject = jsonObject.getJSONObject("after_open");

						type = jsonObject.getInt("type");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Intent intent = new Intent("message");
					intent.putExtra("message_type", type);
					// Type 0 sets is_read_one and any other type sets is_read_two; the broadcast
					// carries the type as message_type.
					if(type == 0){
						SPUtils.put(context, null, "is_read_one", true);
					}else{
						SPUtils.put(context, null, "is_read_two", true);
					}

					sendBroadcast(intent);
				System.out.println(">>>这是推送消息" + msg.getRaw() + ":" + msg.extra.get("type"));
				}
			}

			@Override
			public Notification getNotification(Context context, UMessage msg) {
				int builder_id = msg.builder_id;

				return super.getNotification(context, msg);
			}
		};
		mPushAgent.setMessageHandler(messageHandler);

		UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler(){

			@Override
			public void dealWithCustomAction(Context context, UMessage msg) {
				super.dealWithCustomAction(context, msg);
				Toast.makeText(ctx, "执行中国", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void openActivity(Context context, UMessage msg) {
				if(msg.activity.equals("bbs_message")){
					try {
						jsonObject = msg.getRaw().getJSONObject("extra");
						jsonObject = jsonObject.getJSONObject("after_open");

						type = jsonObject.getInt("type");
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// With the language set to "chinese", the tap opens UpdatePhoneActivity with
					// no extras. Otherwise it opens WoDeTieZiActivity with current set to 3 for
					// type 0 or 4 for type 1, and with no current extra for other types.
					if(SPUtils.get(ctx, null, "language", "").equals("chinese")){
						intent = new Intent(ctx, UpdatePhoneActivity.class);
						// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from
						// the application context rather than from an activity.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					}else{
					intent = new Intent(ctx, WoDeTieZiActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					if (type == 0) {
						SPUtils.put(App.ctx, null, "is_read_one", false);
						intent.putExtra("current", 3);
					} else if(type == 1){
						SPUtils.put(App.ctx, null, "is_read_two", false);
						intent.putExtra("current", 4);
					}
					}
					startActivity(intent);
				}else if(msg.activity.equals("order_message")){
					try {
						jsonObject = msg.getRaw().getJSONObject("extra");
						jsonObject = jsonObject.getJSONObject("after_open");
						order_code = jsonObject.getString("order_code");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					//跳转至订单详情
					Intent intent = new Intent(getApplicationContext(), WebActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// For example, order_code "A1" gives WEB_URL followed by
					// "/Express/viewOrder?order_code=A1".
					String url = NetPublicConstant.WEB_URL+"/Express/viewOrder?order_code="+order_code;
					System.out.println("model.getExtra().getafterOpen().getOrderCode()"+order_code);
					intent.putExtra("url", url);
					intent.putExtra("title", "订单通知");
					startActivity(intent);
				}else if (msg.activity.equals("system_message")){
					try {
						jsonObject = msg.getRaw().getJSONObject("extra");
						jsonObject = jsonObject.getJSONObject("after_open");
						id = jsonObject.getString("id");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Intent intent = new Intent(getApplicationContext(), UpdatePhoneActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// baseUrl already ends with "?", so id 5 and user_ID 7 give
					// "...systemMessage?id=5&uid=7".
					intent.putExtra("url", baseUrl+"id=" +id+
							"&uid=" +SPUtils.get(ctx, null, "user_ID", "") );
					intent.putExtra("title", "我的消息");
					startActivity(intent);
				}
			}
		};
		mPushAgent.setNotificationClickHandler(notificationClickHandler);

	}
	
	/**
	 * The centred toast with the custom network-error layout is built on the first call and shown
	 * again on later calls.
	 */
	public void showNetWorkError(){
		if(toast == null){
			toast = Toast.makeText(ctx, "", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			View view = LayoutInflater.from(ctx).inflate(R.layout.dialog_network_error, null);
			toast.setView(view);
		} 
		toast.show();
	}

	/**
	 * Weak references let registered activities be garbage collected while they stay in this list.
	 */
	public List<WeakReference<Activity>> activityList = new LinkedList<>();
	
	public void addActivity(Activity act) {
		this.activityList.add(new WeakReference<>(act));
	}

	/**
	 * Finishes each registered activity that has not been collected, then System.exit(0) ends the
	 * process.
	 */
	public void exit() {
		for (WeakReference<Activity> act : activityList) {
			if (act.get() != null) {
				act.get().finish();
			}
		}
		System.exit(0);
	}

}
