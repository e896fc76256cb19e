/*
 * Settings screen for the signed-in user. It shows the app version, a support phone number, links
 * to sub-screens and a logout row that appears only when a user ID is stored. onCreate reads the
 * stored user ID to decide whether to show logout, registers a refresh receiver, fills the labels
 * through insetINter and then asks the server for its config list. The version number from the
 * package (version) and from the config entry (newVersion) are both flattened to integers, and
 * comparing them drives both the "new" badge and the version row click. Logout clears the stored
 * profile, resets the login state and restarts the home screen for the stored language.
 */
package com.dalmenix.dalnovex.person.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmenix.dalnovex.MainHomeActivity;
import com.dalmenix.dalnovex.MainHomeEnglishActivity;
import com.dalmenix.dalnovex.application.App;
import com.dalmenix.dalnovex.beans.ConfigBean;
import com.dalmenix.dalnovex.controller.LoginController;
import com.dalmenix.dalnovex.controller.UnLoginState;
import com.dalmenix.dalnovex.me.ui.SwitchLanguageObservable;
import com.dalmenix.dalnovex.me.ui.SwitchLanguageObserver;
import com.dalmenix.dalnovex.network.HttpRequest;
import com.dalmenix.dalnovex.support.BaseActivity;
import com.dalmenix.dalnovex.utils.SPUtils;
import com.dalmenix.dalnovex.utils.UIAlertView02;
import com.dalmenix.dalnovex.volley.MyJsonRequest;
import com.dalmenix.dalnovex.volley.XErrorListener;
import com.dalmenix.dalnovex.volley.XRequestListener;
import com.dalmenix.sunsunhome.R;
import com.dalmenix.sunsunhome.util.Byalert;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

public class SttingActivity extends BaseActivity implements View.OnClickListener {
    private TextView add_shap_title_tv;
    private RelativeLayout mylocationrelaGeRen, mylocationrelalanguage,aboutrela,protocalrela,mylocationrelakefu,exitrela;
    private SwitchLanguageObservable obs;
    private SwitchLanguageObserver obser;
	private TextView tvtel,versionname;
	RelativeLayout re_version;
	TextView hasNew;
	String uid;
	/**
	 * Action of the broadcast that exit() sends after logout.
	 */
	public static String EXITCHANGE="com.dalmenix.dalnovex.person.exit";
	ImageView close_icon ;
	/**
	 * Server version with its dots removed. It stays 0 until a config response contains the
	 * version entry.
	 */
	int newVersion = 0;
	ConfigBean newConfigBean = null;
	/**
	 * Installed version with its dots removed. It stays 0 if the package lookup or parse in
	 * insetINter fails, so any positive server version then counts as newer.
	 */
	int version = 0;
	/**
	 * Receives the "sttringactivity" broadcast registered in onCreate. It refreshes the labels and
	 * forces the logout row visible, because the sender is expected to signal a login.
	 */
	BroadcastReceiver avartBroadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			insetINter();
			exitrela.setVisibility(View.VISIBLE);
		};
	};
	@SuppressWarnings("unused")
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sttings);
		 // An empty or missing ID means nobody is logged in, so the logout row is hidden.
		 uid= (String) SPUtils.get(App.ctx,null,"user_ID","");
		if(uid!=null && !uid.equals(""))
		{
			exitrela.setVisibility(View.VISIBLE);
		} else {
			exitrela.setVisibility(View.GONE);
		}

		// 注册刷新设置页的广播
		IntentFilter intentFilterAvart = new IntentFilter("sttringactivity");
		// Unregistered in onDestroy. Both calls must stay paired, or the receiver leaks with the
		// activity.
		registerReceiver(avartBroadcastReceiver, intentFilterAvart);
		// Runs before the config request is queued, so version is already set when the
		// asynchronous response compares against it.
		insetINter();
		setStatusBarColor(R.color.home_blue);
//		初始化获取是否有新版本
		getVersionAvaliable();
	}
	/**
	 * Full config list from the last response. doRight searches it for the download URL.
	 */
	private ArrayList<ConfigBean> arConfig;
	//	先从api初始化配置信息中读取当前网络版本
	public void getVersionAvaliable(){
		// On failure the empty error listener leaves newVersion at 0, so the badge stays hidden
		// and the version row reports no update.
		MyJsonRequest.Builder<ArrayList<ConfigBean>> builder = new MyJsonRequest.Builder<ArrayList<ConfigBean>>().apiVer("100").typeKey("BY_Config_app").requestListener(new XRequestListener<ArrayList<ConfigBean>>() {
			@Override
			public void onResponse(ArrayList<ConfigBean> bean) {
				arConfig = bean;
				for(ConfigBean configBean:bean){
					if(configBean.getName().equals("android_fuwu_version")){
						newConfigBean = configBean;
						// Dots are removed before parsing, so "1.2.3" becomes 123. A non-numeric
						// value throws here inside the response callback.
						newVersion = Integer.parseInt(configBean.getValue().replace(".",""));
						break;
					}
				}
				// The badge is only ever shown here. It is never hidden again, because newVersion
				// can only rise.
				if(newVersion>version){
					hasNew.setVisibility(View.VISIBLE);
				}
			}
		}).errorListener(new XErrorListener() {
			@Override
			public void onErrorResponse(Exception exception, int errorno, String why) {

			}
		});
		MyJsonRequest<ArrayList<ConfigBean>> request = builder.build();
		HttpRequest.getDefaultRequestQueue().add(request);
	}
	UIAlertView02 updateDialog;
	/**
	 * Only reached from the version row when newVersion > version. That can only happen after a
	 * response has assigned arConfig and newConfigBean, so neither is null here.
	 */
	public void showUpdateDialog(ConfigBean appUpdateBean){

		updateDialog = new UIAlertView02(this, appUpdateBean.getValue(), "有更新啦!", "以后再说", "立即更新");
		updateDialog.show();
		updateDialog.setClicklistener(new UIAlertView02.ClickListenerInterface() {

			@Override
			public void doLeft() {
				updateDialog.dismiss();
			}

			@Override
			public void doRight() {
				// The download URL is a separate config entry from the version. If it is absent,
				// url stays empty and the dialog stays open with an error toast.
				String url = "";
				for(ConfigBean configBean:arConfig){
					if("android_fuwu_url".equals(configBean.getName())){
						url = configBean.getValue();
						break;
					}
				}
				if(!url.equals("")){
					updateDialog.dismiss();
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(uri);
					startActivity(intent);
					// 可以想Android应用之间发送请求，同时也可以在Android应用和网页之间发送请求；
				}else{
					Byalert.alert("下载地址有误");
				}

			}
		});
	}
	/**
	 * Refreshes the title, the version label and version field, and the support phone. It also
	 * creates a new language observer tied to the application-wide observable. It runs from
	 * onCreate and again on every refresh broadcast.
	 */
	public void insetINter() {
		add_shap_title_tv
				.setText(R.string.activity_sttring);
		// 实例化被观察者
		final App app = (App) this.getApplication();
		obs = app.getSwitchLangObs();
		obser = new SwitchLanguageObserver(obs);
		try{
		    PackageManager pm = App.ctx.getPackageManager();
		    PackageInfo info = pm.getPackageInfo(App.ctx.getPackageName(), 0);
		    String appVersion = info.versionName; 
		    versionname.setText(appVersion);
			// Same flattening as the server value: versionName "2.0.1" gives 201. Any exception is
			// swallowed and leaves the previous value.
			version=Integer.parseInt(appVersion.replace(".", ""));
		}catch (Exception e){

		}
		 // The support number is read from the stored "value" key. The call dialog reuses the same
		 // phone field.
		 phone=(String) SPUtils.get(App.ctx,null,"value","");;
		tvtel.setText(phone);
		tvtel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog();
			}
		});
	}

	String phone;
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.close_icon:
			finish();
			break;
		case R.id.mylocationrelaGeRen://个人设置
			LoginController.onPersonalsettingClick(this,null);
			break;
		case R.id.re_version:
			// Compares the two flattened integers. For example, server 201 against installed 200
			// opens the update dialog, and anything else shows the up-to-date toast.
			if(newVersion>version){
				showUpdateDialog(newConfigBean);
			}else{
				Byalert.alert("当前已经是最新版本!");
			}
			break;
		case R.id.aboutrela:
			intent = new Intent(this, AboutActivity.class);
			// 启动
			startActivity(intent);
			break;
		case R.id.protocalrela:
			intent = new Intent(this, ProtocalActivity.class);
			// 启动
			startActivity(intent);
			break;
		case R.id.mylocationrelalanguage:
			intent = new Intent(this, LanguageActivity.class);	
			// 启动
			startActivity(intent);
			break;
		case R.id.exitrela://退出登录
			exit();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Both can be null if the activity is destroyed before insetINter ran.
		if ((obs != null) && (obser != null)) {
			obs.deleteObserver(obser);
		}
		unregisterReceiver(avartBroadcastReceiver);
		super.onDestroy();
	}
	/**
	 * Overwrites the profile keys in "share_by_data" with empty strings and sets is_logined to
	 * false. commit writes synchronously, so the values are cleared before exit() starts the home
	 * screen.
	 */
	public void deleteInfo(){
		SharedPreferences sp = SttingActivity.this.getSharedPreferences("share_by_data",
				Context.MODE_PRIVATE);
		sp.edit().putString("user_ID","")
				.putString("mobile","")
				.putString("email","")
				.putString("nickname","")
				.putString("password","")
				.putString("avatarurl","")
				.putString("username","")
				.putString("wxopenid","")
				.putString("aq_count","")
				.putBoolean("is_logined",false)
				.commit();
	}
	public void exit(){
	try {
		// Removes the push alias for the current user ID before deleteInfo wipes that ID. Any
		// Throwable is only logged, so logout continues even if the push SDK fails.
		PushAgent.getInstance(App.ctx).deleteAlias( (String) SPUtils.get(App.ctx,null,"user_ID",""), "dalnovex");
	} catch (Throwable e) {  
		e.printStackTrace();
	}

	deleteInfo();

	// The language key is not cleared by deleteInfo. If it is neither "chinese" nor "english", the
	// profile is wiped but the login state is not reset, no home screen starts and this screen
	// stays open.
	if (SPUtils.get(App.ctx,null,"language","").equals("chinese")){
		LoginController.setLoginState(new UnLoginState());
		Intent intent = new Intent(SttingActivity.this, MainHomeActivity.class);
		startActivity(intent);
		Intent intent1 = new Intent(SttingActivity.EXITCHANGE);
		SttingActivity.this.sendBroadcast(intent1);
		finish();
	}else if (SPUtils.get(App.ctx,null,"language","").equals("english")){
		LoginController.setLoginState(new UnLoginState());
		Intent intent = new Intent(SttingActivity.this, MainHomeEnglishActivity.class);
		startActivity(intent);
		Intent intent1 = new Intent(SttingActivity.EXITCHANGE);
		SttingActivity.this.sendBroadcast(intent1);
		finish();
	}
	}
	/**
	 * Builds the confirm dialog from the show_dilog layout. The title view ID comes from the UI
	 * library's R class and the other IDs from the app's own.
	 */
	private void showDialog() {
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.show_dilog);
		TextView tv_title = (TextView) window.findViewById(com.sylarix.uilibs.R.id.title);
		tv_title.setText("提示");
		TextView tv_message = (TextView) window.findViewById(R.id.message);
		tv_message.setText("是否拨打\t\t"+phone);
		Button btn_save = (Button) window.findViewById(R.id.save);
		btn_save.setText("是");
		Button canButton = (Button) window.findViewById(R.id.cancel);
		btn_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent (Intent.ACTION_CALL,Uri.parse("tel:"+phone));
				// ACTION_CALL is started only if CALL_PHONE is already granted. Otherwise tapping
				// "是" does nothing, and in both cases the dialog is left open.
				if (ActivityCompat.checkSelfPermission(SttingActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
					startActivity(intent);
				}
			}
		});
		canButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
	}
}
