/*
 * Runs the control screen for one aquarium device, held in the application as mCurrentDevice:
 * relay toggles, readings, a live video surface with a text notice drawn over it, photo saving,
 * and a settings popup. A 100 ms Timer posts ticks to mHandler, which on the UI thread checks the
 * network address, refreshes device state, and stops video when frames stop arriving. Device
 * replies reach newMessage, which this activity becomes eligible for by registering itself in
 * mApp.mDeviceConsoleUi. A button press sets mInhibit so the next state refresh does not overwrite
 * the just-toggled buttons. closeUi is the only exit path: it cancels the timer, closes the
 * connection and clears the registration.
 */
package com.dalmenix.sunsunhome.www.aq;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dalmenix.sunsunhome.util.CameraConsolePopupWindow;
import com.dalmenix.sunsunhome.www.aq.base.AqDevice;
import com.dalmenix.sunsunhome.www.aq.base.AqDeviceInfo;
import com.dalmenix.sunsunhome.www.aq.base.AqDeviceMessage;
import com.dalmenix.sunsunhome.www.aq.base.DensityUtil;
import com.dalmenix.sunsunhome.www.aq.base.MessageWhat;
import com.dalmenix.sunsunhome.www.aq.base.MyApplication;
import com.dalmenix.sunsunhome.www.aq.base.ServerInfoCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class DeviceConsoleActivity extends Activity implements SurfaceHolder.Callback{
	/**
	 * Shared application object; mCurrentDevice on it is the device every button and reading here
	 * acts on.
	 */
	MyApplication mApp;

	SwitchImageButton mButtonLamp;
	SwitchImageButton mButtonPump;
	SwitchImageButton mButtonUvLamp;
	SwitchImageButton mButtonMode;
	SwitchImageButton mButtonVideo;
	SwitchImageButton mButtonPhoto;
	TextView mTextViewInfo;
	TextView mTextViewTemp;
	TextView mTextViewPh;
	TextView dengguangzhaoming;
	TextView chonglangshuibeng;
	TextView ziwaixiandeng;
	TextView xunhuanshuibeng;
	LinearLayout liearAq211;
	ImageView back;
	TextView tvDeviceTitle;
	private RelativeLayout bottom;
	RelativeLayout top;
	SurfaceView mSurfaceView;
	SurfaceHolder mSurfaceHolder;
	Canvas mCanvas;
	Bitmap mPhoto;
	CameraConsolePopupWindow popupWindow;
	ImageView setting;
	private String mNetIp;
	AqDeviceInfo mSelectDeviceInfo;
	private ImageView quanping;
	/**
	 * Overlay shown while video is off; the video button hides it on start and shows it again on
	 * stop.
	 */
	private RelativeLayout moshi_weilianjie;
	
	private AqDevice mDevice;
	Context mContext;
	/**
	 * Tick counter for netTest; reaching 10 (about 1 s) resets it and runs one check.
	 */
	private int mNetTestCount;
	/**
	 * Set once a network change is detected, so netTest shows its dialog at most once and then
	 * stops checking.
	 */
	private boolean mReadyClose;
	/**
	 * Tick counter for the periodic state request; delaySyncMcuState resets it so a refresh comes
	 * about 5 s after the last press.
	 */
	private int mSyncMcuStateCount;
	/**
	 * Ticks since the last video frame while video is on; 50 (about 5 s) without a frame turns
	 * video off.
	 */
	private int mVideoTimeoutCount;
	/**
	 * While true, showButtonState leaves the four relay/mode buttons alone so device state that
	 * has not yet caught up with a press cannot flip them back.
	 */
	private boolean mInhibit;
	/**
	 * Notice text drawn over the video; empty when the server has none or its reply could not be
	 * parsed.
	 */
	private String mAd;
	Timer mTimer;
	/**
	 * Runs on the Timer thread and only posts a message, so all the work happens in mHandler on
	 * the UI thread.
	 */
	TimerTask mTimerWorkTask = new TimerTask() {
        @Override
        public void run() {
            Message msg = new Message();
            msg.what = MessageWhat.DeviceConsoleUiTimerMessage;
            mHandler.sendMessage(msg);
        }
    };
	/**
	 * Runs on the main thread: the timer thread only posts DeviceConsoleUiTimerMessage, so every counter and view here
	 * is touched from the UI thread. Each tick is 100 ms, so 10 ticks is about 1 s and 50 ticks
	 * about 5 s.
	 */
	private Handler mHandler = new Handler() {

	    @Override
	    public void handleMessage(Message msg) {
	        switch (msg.what) {
	        case MessageWhat.DeviceConsoleUiTimerMessage:
	        	if(++mNetTestCount >= 10){
	        		mNetTestCount = 0;
	        		netTest();
	        	}
	        	if(++mSyncMcuStateCount >= 50){
	        		mSyncMcuStateCount = 0;
	        		mInhibit = false;
	        		syncMcuState();
	        	}
	        	// Only counts while the video button shows on; any other state keeps the counter
	        	// at zero so a later start begins fresh.
	        	if(mButtonVideo.getSelectState()){
		        	if(++mVideoTimeoutCount >= 50){
		        		mVideoTimeoutCount = 0;
		        		mButtonVideo.setSelectState(false);
		        		mApp.mCurrentDevice.setVideoStop();
		        	}
	        	}else{
	        		mVideoTimeoutCount = 0;
	        	}
	        	break;
	        default:
	        	break;
	        }
	    }
	};
	/**
	 * Handles the entries of the settings popup created by the setting button; each branch matches
	 * one view id.
	 */
	private View.OnClickListener onclicklister = new View.OnClickListener() {
		public void onClick(View v) {
 			if(v.getId()==R.id.tvSttring){
 				Intent mainIntent = new Intent(DeviceConsoleActivity.this, DeviceOptionActivity.class);
 				DeviceConsoleActivity.this.startActivity(mainIntent);
			}else if(v.getId()==R.id.tvUpdate){
				Intent intent = new Intent(MyApplication.context,UpdateDeviceActivity.class);
				DeviceConsoleActivity.this.startActivity(intent);
			}else if(v.getId()==R.id.pick_upgrade){
				Intent intent = new Intent(MyApplication.context,VersionUpdateActivity.class);
				DeviceConsoleActivity.this.startActivity(intent);
			}else if(v.getId()==R.id.pick_Delete){
				// Only the negative button runs the removal; the positive one has no listener and
				// just closes the dialog.
				new AlertDialog.Builder(mContext).setTitle("删除确认")
				.setMessage("是否删除设备？").setPositiveButton("否", null)
				.setNegativeButton("是", new DialogInterface.OnClickListener() {
				@Override
					public void onClick(DialogInterface dialog, int which) {
						 // Deletion goes through mEditDeviceInfo, so the current device's info is
						 // copied there before removeDevice.
						 mSelectDeviceInfo = mApp.mCurrentDevice.mDeviceInfo;
						 mApp.mEditDeviceInfo = mSelectDeviceInfo;
						 mApp.removeDevice(mApp.mEditDeviceInfo);
							DeviceConsoleActivity.this.popupWindow.dismiss();
						 closeUi();
				     }

				}).show();
			}else if(v.getId()==R.id.pick_share){
				// Sharing needs a frame already received; mPhoto is only set by newMessage when a
				// video frame arrives.
				if (mPhoto == null) {
					Toast.makeText(mContext,"请先开启视频获取图像然后再试",
							Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(MyApplication.context,ShapeActivity.class);
					// strOnShape saves the frame to a file and returns its path, which may be null
					// if saving failed; that path is the extra passed on.
					intent.putExtra("mphoto", strOnShape(mPhoto));
					DeviceConsoleActivity.this.startActivity(intent);
				}
			}else if(v.getId()==R.id.pick_feedback){
				Intent intent = new Intent(MyApplication.context,FeedbackActivity.class);
				DeviceConsoleActivity.this.startActivity(intent);
			}else if(v.getId()==R.id.camera_cancel){
				DeviceConsoleActivity.this.popupWindow.dismiss();
			}
		}	
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registers this activity on the application before anything else, so the application can
		// route device messages here from the start.
		mApp = (MyApplication)getApplication();
		mApp.mDeviceConsoleUi = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_console);
		mContext = this;
		mDevice = mApp.mCurrentDevice;
		
		back = (ImageView) findViewById(R.id.back);

		tvDeviceTitle = (TextView)findViewById(R.id.tvDeviceTitle);
		tvDeviceTitle.setText(mApp.mEditDeviceInfo.mDeviceName);
		back = (ImageView)findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				closeUi();
			}
		});
 		setting = (ImageView) findViewById(R.id.setting);
 		setting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow = new CameraConsolePopupWindow(DeviceConsoleActivity.this,onclicklister);
				popupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
						0, 0);
			}
		});	
		top = (RelativeLayout) findViewById(R.id.top);
 		dengguangzhaoming = (TextView) findViewById(R.id.dengguangzhaoming);
 		chonglangshuibeng = (TextView) findViewById(R.id.chonglangshuibeng);
 		ziwaixiandeng = (TextView) findViewById(R.id.ziwaixiandeng);
 		xunhuanshuibeng = (TextView) findViewById(R.id.xunhuanshuibeng);
 		liearAq211 = (LinearLayout)findViewById(R.id.aq211);
 		// Only the AQ211 type shows the extra wattage row that showParameter fills in.
 		if(mApp.mCurrentDevice.mDeviceInfo.mDeviceType  == AqDeviceInfo.AqDeviceType.AQ211){
 			liearAq211.setVisibility(View.VISIBLE);
 		}else{
 			liearAq211.setVisibility(View.GONE);
 		}
 		quanping = (ImageView) findViewById(R.id.quanping);
 		bottom = (RelativeLayout) findViewById(R.id.bottom);
 		moshi_weilianjie = (RelativeLayout) findViewById(R.id.moshi_weilianjie);
			moshi_weilianjie.setVisibility(View.VISIBLE);
		mButtonLamp = (SwitchImageButton) findViewById(R.id.device_console_imageButton1);
		mButtonPump = (SwitchImageButton) findViewById(R.id.device_console_imageButton2);
		mButtonUvLamp = (SwitchImageButton) findViewById(R.id.device_console_imageButton3);
		mButtonMode = (SwitchImageButton) findViewById(R.id.device_console_imageButton4);
		mButtonVideo = (SwitchImageButton) findViewById(R.id.device_console_imageButton5);
		mButtonPhoto = (SwitchImageButton) findViewById(R.id.device_console_imageButton6);
		mTextViewInfo = (TextView) findViewById(R.id.device_console_textView1);
		mTextViewTemp = (TextView) findViewById(R.id.device_console_textView8);
		mTextViewPh = (TextView) findViewById(R.id.device_console_textView9);
		mSurfaceView = (SurfaceView) findViewById(R.id.device_console_surfaceView1);
		mNetIp = null;
		mNetTestCount = 0;
		mReadyClose = false;
		mSyncMcuStateCount = 0;
		mVideoTimeoutCount = 0;
		mInhibit = false;		
		// Fills buttons and readings from the last known device state before any reply arrives;
		// mInhibit is false here so all buttons are set.
		showButtonState();
		showParameter();
		quanping.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
					setPortrat();
				} else{
					setLandScape();
				}
			}
		});
		// Relay buttons are refused while the mode button shows automatic mode; otherwise the
		// button flips locally first, then the relay command is sent.
		mButtonLamp.setOnClickListener(new View.OnClickListener() {
			@Override
		public void onClick(View v) {
				boolean on;
				if(mButtonMode.getSelectState()){
					Toast.makeText(mContext, "请在手动模式下操作", Toast.LENGTH_SHORT).show();
				}else{
					// Starts the inhibit window before the change so the next periodic refresh
					// waits about 5 s.
					delaySyncMcuState();
					if(mButtonLamp.getSelectState() == false){	
						on = true;
					}else{
						on = false;
					}
					mButtonLamp.setSelectState(on);
					mApp.mCurrentDevice.setRelays(AqDevice.Relays.Lamp, on);
				}
			}
		});
		mButtonPump.setOnClickListener(new View.OnClickListener() {

			  @Override

			  public void onClick(View v) {



				  boolean on;

				  if (mButtonMode.getSelectState()) {

				    Toast.makeText(mContext, "请在手动模式下操作", Toast.LENGTH_SHORT).show();

				  } else {

				    delaySyncMcuState();

				    if (mButtonPump.getSelectState() == false) {

				      on = true;

				    } else {

				      on = false;

				    }



				    mButtonPump.setSelectState(on);


				    // On AQ107 the pump and UV lamp buttons always move together; only the Pump
				    // relay command is sent.
				    if (mApp.mCurrentDevice.mDeviceInfo.mDeviceType == AqDeviceInfo.AqDeviceType.AQ107) {

				      mButtonUvLamp.setSelectState(on);

				    }



				    mApp.mCurrentDevice.setRelays(AqDevice.Relays.Pump, on);

				  }
			}
		});
		mButtonUvLamp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean on;
				if(mButtonMode.getSelectState()){
					Toast.makeText(mContext, "请在手动模式下操作", Toast.LENGTH_SHORT).show();
				}else{
					delaySyncMcuState();
					if(mButtonUvLamp.getSelectState() == false){
						on = true;
					}else{
						on = false;
					}
					mButtonUvLamp.setSelectState(on);
					// Mirrors the pump button on AQ107, matching the pump handler; only the UvLamp
					// relay command is sent.
					if(mApp.mCurrentDevice.mDeviceInfo.mDeviceType == AqDeviceInfo.AqDeviceType.AQ107){
						mButtonPump.setSelectState(on);
					}
					mApp.mCurrentDevice.setRelays(AqDevice.Relays.UvLamp, on);
				}
			}
		});
		mButtonMode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean on;
				// Mode can be switched in either state, unlike the relay buttons, which depend on
				// it.
				delaySyncMcuState();
				if(mButtonMode.getSelectState() == false){
					on = true;
				}else{
					on = false;
				}
				mButtonMode.setSelectState(on);
				mApp.mCurrentDevice.setRelays(AqDevice.Relays.Mode, on);
				if(on){
					mTextViewInfo.setText("当前模式：自动");
				}else{
					mTextViewInfo.setText("请切换到手动模式再进行操作！");
				}
			}
		});
		mButtonVideo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean on;
				delaySyncMcuState();
				if(mButtonVideo.getSelectState() == false){
					on = true;
				}else{
					on = false;
				}
				mButtonVideo.setSelectState(on);
				if(on){
					// Both branches reset the timeout counter so a stale count cannot stop a
					// freshly started stream at once.
					mVideoTimeoutCount = 0;
					// Requests video with fixed numeric parameters; frames then arrive through
					// newMessage as NewVideoFrame.
					mApp.mCurrentDevice.setVideoStart((short)1000, (short)120, (short)640, (short)480);
					moshi_weilianjie.setVisibility(View.GONE);
				}else{
					mVideoTimeoutCount = 0;
					mApp.mCurrentDevice.setVideoStop();
					moshi_weilianjie.setVisibility(View.VISIBLE);
				}
			}
		});
		mButtonPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saves whatever frame was last received; savePhoto handles the case where no
				// frame exists yet.
				savePhoto(mPhoto);
			}
		});
		
		mSurfaceHolder = mSurfaceView.getHolder();
		mCanvas = null;
		mPhoto = null;
        // First tick after 100 ms, then every 100 ms at a fixed rate; every counter above is
        // scaled to this period.
        mTimer = new Timer();
        mTimer.scheduleAtFixedRate(mTimerWorkTask, 100, 100);
        setTitle(mApp.mCurrentDevice.mDeviceInfo.mDeviceName);
        mAd = "";
		// Fetches the notice for this device id. The reply is expected as a JSON array of strings
		// whose first element is itself a JSON object with "tm" and "body" keys.
		mApp.mServerInfoRead.read(mApp.mCurrentDevice.mDeviceInfo.mDid, new ServerInfoCallback(){
			@Override
			public void callback(Object obj) {
				String retString = (String)obj;
				boolean empty = TextUtils.isEmpty(retString); //判断是否为空
				List<String> items;
				try{
					// An empty reply leaves mAd empty. Any parse error, an empty array or a
					// missing body ends in the catch, which also clears mAd.
					if(empty != true){
						items = JSON.parseArray(retString, String.class);
			        	retString = items.get(0);
						Map<String, String> notice = JSON.parseObject(retString,new TypeReference<Map<String, String>>(){});	        	
			        	String tm = formatTime(notice.get("tm"));
			        	String body = notice.get("body");
			        	if(body.equalsIgnoreCase("")){
			        		mAd = "";
			        	}else{
			        		mAd = tm+"\n"+body;
			        	}	                
		        		// Draws the notice once right away if the surface is ready; after that
		        		// each video frame redraws it.
		        		mCanvas = mSurfaceHolder.lockCanvas( ); 
		        		if( mCanvas != null ){
		        			showAd(mAd);
		        			mSurfaceHolder.unlockCanvasAndPost(mCanvas);
		        		}
					}
				} catch(Exception e){
					mAd = "";
				}
			}
		});
	}

	@Override

	public void onConfigurationChanged(Configuration newConfig) { 

	    super.onConfigurationChanged(newConfig); 

	 }
	/**
	 * Parses with the pattern and formats with the same pattern, so the value is normalized to
	 * minutes; parse(String) need not consume the whole text, so trailing seconds are dropped.
	 * Returns an empty string when parsing fails.
	 */
	public static String formatTime(String user_time){
		String ret_time = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");//定义日期格式化 
		try {
			Date d = sdf.parse(user_time);
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");//定义日期格式化 
			ret_time = sdf1.format(d.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
	    return ret_time;
	}
	/**
	 * Relay and mode buttons follow the device only outside the inhibit window; the video button
	 * always follows mVideoState.
	 */
	private void showButtonState(){
		if(!mInhibit){
			mButtonLamp.setSelectState(mApp.mCurrentDevice.mLampRelaysState);
			mButtonPump.setSelectState(mApp.mCurrentDevice.mPumpRelaysState);
			mButtonUvLamp.setSelectState(mApp.mCurrentDevice.mUvLampRelaysState);
			mButtonMode.setSelectState(mApp.mCurrentDevice.mAutoModeState);
			if(mApp.mCurrentDevice.mAutoModeState){
				mTextViewInfo.setText("当前模式：自动");
			}else{
				mTextViewInfo.setText("当前模式：手动");
			}
		}
		mButtonVideo.setSelectState(mApp.mCurrentDevice.mVideoState);
	}
	private void showParameter(){
		double temp, ph;
		// Temperature arrives in tenths of a degree and pH in hundredths, for example 253 becomes
		// 25.3 and 712 becomes 7.12, shown as 7.1 by the one-decimal format.
		temp = (double)mApp.mCurrentDevice.mCurrentTemp / 10;
		ph = (double)mApp.mCurrentDevice.mCurrentPh / 100;
		mTextViewTemp.setText(String.format("%.1f",temp) + "℃");
		mTextViewPh.setText(String.format("%.1f",ph)) ;
		// Wattage fields are shown as they are, with a "w" suffix; the row is visible only for
		// AQ211.
		dengguangzhaoming.setText(mApp.mCurrentDevice.lightW + "w");
		chonglangshuibeng.setText(mApp.mCurrentDevice.shuiBengW + "w");
		ziwaixiandeng.setText(mApp.mCurrentDevice.ZiwaixianW + "w");
		xunhuanshuibeng.setText(mApp.mCurrentDevice.XunhuanW + "w");
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_device_console, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.device_console_action_settings1) {
			Intent mainIntent = new Intent(this, DeviceOptionActivity.class);
			startActivity(mainIntent);
			return true;
		}
		// The home button behaves like back: it leaves landscape first and closes the screen only
		// from portrait.
		if(id == android.R.id.home){
			if(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
				setPortrat();
			} else {
				closeUi();
			}
		}
		
		return super.onOptionsItemSelected(item);
	}
	/**
	 * Landscape hides both bars so the video fills the screen and swaps the toggle icon;
	 * setPortrat undoes this.
	 */
	public void setLandScape(){
		bottom.setVisibility(View.GONE);
		top.setVisibility(View.GONE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		quanping.setBackgroundResource(R.drawable.xiaoping);
	}
	public void setPortrat(){
		// Also sets the fullscreen window flag, which setLandScape does not change.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		bottom.setVisibility(View.VISIBLE);
		top.setVisibility(View.VISIBLE);
		quanping.setBackgroundResource(R.drawable.quanping);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet;
		// Back leaves landscape or closes the screen and returns false without passing the key to
		// the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
				setPortrat();
			} else {
				closeUi();
			}
		    bRet = false;
		}else{
			bRet = super.onKeyDown(keyCode, event);
		}
		return bRet;
	}
	/**
	 * Exceptions from closing are swallowed so closeUi can still finish the activity.
	 */
	private void closeDevice(){
		try{
			if(mApp.mCurrentDevice != null){
				mApp.mCurrentDevice.closeConnect();
			}
		}catch(Exception e){
		}
	}
	/**
	 * Called before each manual change: restarts the 5 s countdown and blocks button refresh until
	 * it expires.
	 */
	private void delaySyncMcuState(){
		mSyncMcuStateCount = 0;
		mInhibit = true;
	}
	/**
	 * Only requests state; the answer comes back as GetStateOk in newMessage, which then refreshes
	 * the UI.
	 */
	private void syncMcuState(){
		mApp.mCurrentDevice.getState();
	}
	/**
	 * Queries the media DATA column for the URI and returns the first row's value.
	 */
	private String getRealPathFromURI(Uri contentUri) {
	     String[] proj = {MediaStore.Images.Media.DATA };
	     CursorLoader loader = new CursorLoader(mContext, contentUri, proj, null, null,null);
	     Cursor cursor = loader.loadInBackground();
	     int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	     cursor.moveToFirst();
	     return cursor.getString(column_index);
	 }
	 private String saveImage(Bitmap bmp) {
	    // Files go to an AQPicture folder under external storage, created if missing.
	    File appDir = new File(Environment.getExternalStorageDirectory(), "AQPicture");
	    if (!appDir.exists()) {
	        appDir.mkdir();
	    }
		Time timeNow = new Time();
		timeNow.set(System.currentTimeMillis());
		String timeInfo = "";
		timeInfo += timeNow.year;
		// Time.month is zero-based, hence the +1; each part is zero-padded to two digits, so month
		// index 2 becomes "03".
		timeInfo += String.format("%1$02d", timeNow.month + 1);
		timeInfo += String.format("%1$02d", timeNow.monthDay);
		timeInfo += String.format("%1$02d", timeNow.hour);
		timeInfo += String.format("%1$02d", timeNow.minute);
		timeInfo += String.format("%1$02d", timeNow.second);
	    // The name is the device name, an underscore, then the timestamp digits, with a .jpg
	    // extension, saved at JPEG quality 100.
	    String fileName = mApp.mCurrentDevice.mDeviceInfo.mDeviceName + "_" + timeInfo + ".jpg";
	    File file = new File(appDir, fileName);
	    String path = null;
	    try {
	       FileOutputStream fos = new FileOutputStream(file);
	       bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
	       fos.flush();
	       fos.close();
	       // The path is set only after a full write, so any IOException returns null, which
	       // callers treat as a failed save.
	       path = file.getPath();
	    } catch (IOException e) {
	    }
	    return path;
	 }
	private String savePhoto(Bitmap photo){
		String fileName = null;
		if(photo == null){
			Toast.makeText(mContext, "请先开启视频获取图像然后再试", Toast.LENGTH_SHORT).show();
		}else{
			fileName = saveImage(photo);
			if(fileName != null){
		        // Asks the media scanner to index the new file so it shows up in the gallery.
		        getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
		    	        Uri.parse("file://" + fileName)));
		        Toast.makeText(mContext, "图片保存图库成功"+fileName, Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(mContext,"照片保存失败，请检查是否存在SD卡",Toast.LENGTH_LONG).show();
			}
		}
		return fileName;
	}
	
    /**
     * Returns the first non-loopback IPv4 address in interface enumeration order, or an empty
     * string when there is none or enumeration throws.
     */
    public static String getPsdnIp(){
        try {  
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {  
                NetworkInterface intf = en.nextElement();  
                for(Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {   
                    InetAddress inetAddress = enumIpAddr.nextElement();  
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address){
                    	return inetAddress.getHostAddress().toString();
                    }
                }  
            }  
        } catch (Exception ex) {  
        }
        return "";
    }
    private void closeUi(){
		try{
			// Cancelling the timer first stops further ticks from reaching netTest or the video
			// timeout during shutdown.
			mTimer.cancel();
			closeDevice();
	        mApp.mDeviceConsoleUi = null;
			this.finish();
		}catch(Exception e){
	        // The catch repeats the unregister and finish so a failure above still leaves the
	        // screen.
	        mApp.mDeviceConsoleUi = null;
			this.finish();
		}
    }
    private void netTest(){
    	if(mReadyClose == true){
    		return;
    	}
    	String ip = getPsdnIp();
    	// The first check only records a baseline; any later difference, including dropping to an
    	// empty address, counts as a change.
    	if(mNetIp == null){
    		mNetIp = ip;
    	}else if(mNetIp.compareTo(ip) != 0){
    		mReadyClose = true;
    		mNetIp = ip;
            new AlertDialog.Builder(mContext).setTitle("连接出错")
			.setMessage("检测到网络状态发生改变，请重新连接")
			.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							closeUi();
						}
					}).setOnKeyListener(new DialogInterface.OnKeyListener() {

			    @Override
			    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

			        // Back in the dialog also closes the screen, so the user cannot stay after a
			        // network change.
			        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){

			        	closeUi();
			        }
			        return false;
			    }
			}).show();
    	}
    }
    /**
     * Splits str into lines at '\n' or when the summed glyph widths exceed rightMargin - x, then
     * draws them upward from y. Returns the line count, or 0 if drawing threw.
     */
    public static int drawWrapString(Canvas canvas, String str,float x, float y, float rightMargin,Paint paint) { 
    	int nCnt = 0;
     //母String的length 
    	try{
    		
    		float[] ws = new float[str.length()];
		    //得到paint中各字符的宽度,存入ws数组中各字符是对应的
		    paint.getTextWidths(str, ws);
			float strW = 0;
			//每行文字占用的大小
			float strH = paint.getTextSize()+2;
			ArrayList<String> strArr = new ArrayList<String>();
			//减去margin,得到实际文字宽度
			float widthMargin = rightMargin - x;
		    //初始化起始位置
		    int pos_begin = 0; 
		    for(int i=0;i<ws.length; ++i)   
		    {   
		    	//遇到换行自动记录位置
		    	if(str.charAt(i) == '\n'){
		    		strW = 0;
		    		strArr.add(str.substring(pos_begin, i));
		    		pos_begin = ++i;
		    	}else if(ws[i]+strW > widthMargin){ 
		    		strW = 0;
		    		strArr.add(str.substring(pos_begin, i));
		    		pos_begin = i;
		    	}else
		    		strW +=ws[i];
		    }
		    // The text after the last break always forms the final line, even when it is empty.
		    strArr.add(str.substring(pos_begin, ws.length));
		    for(int i=0; i<strArr.size(); i++){
		    	// Lines are drawn in reverse so the last line sits on y and earlier lines stack
		    	// above it.
		    	canvas.drawText(strArr.get(strArr.size()-i-1), x, y-i*strH, paint);
		    }
		    nCnt = strArr.size();
    	}catch(Exception e){
    		
    	}
		return nCnt;
	}
    /**
     * Uses mCanvas, so it must run between lockCanvas and unlockCanvasAndPost. Text is yellow at
     * 12 dp, starting 4 dp from the left, baseline 4 dp above the bottom, wrapping 24 dp before
     * the right edge.
     */
    private void showAd(String ad){
		Paint p = new Paint();
		p.setColor(0xfffeff02);
		int textSize = DensityUtil.dip2px(mContext, 12);
		p.setTextSize(textSize);
		drawWrapString(mCanvas,mAd,DensityUtil.dip2px(mContext, 4),mCanvas.getHeight()-DensityUtil.dip2px(mContext, 4),mCanvas.getWidth()-DensityUtil.dip2px(mContext, 24),p);    	
    }
    
	/**
	 * Only DeviceMessage messages carrying an AqDeviceMessage are handled; any exception while handling
	 * one is swallowed so a bad frame does not end the screen.
	 */
	public void newMessage(Message msg){
			try {
				if (msg.what == MessageWhat.DeviceMessage) {
					AqDeviceMessage msgObj = (AqDeviceMessage) msg.obj;
					switch (msgObj.mMessageType) {
					case GetStateOk:
						showButtonState();
						showParameter();
						break;
					case NewVideoFrame:
						// Every frame resets the timeout, so video stays on only while frames keep
						// arriving.
						mVideoTimeoutCount = 0;
						Bitmap bmp = msgObj.mFrame;
						// Keeps the uncropped frame for photo saving and sharing.
						mPhoto = msgObj.mFrame;
						int w = mSurfaceView.getWidth();
						int h = mSurfaceView.getHeight();
						// Crops the frame to the view's aspect ratio, taking rows symmetrically
						// from top and bottom. Example: view 1000x500 (aspect = 2) and frame 640x480
						// give cropHeight = 320 and cropTop = 80, so source rows 80..400 fill the view.
						double aspect = w;
						aspect /= h;
						int cropHeight = (int) (bmp.getWidth() / aspect);
						int cropTop = (bmp.getHeight() - cropHeight) / 2;
						mCanvas = mSurfaceHolder.lockCanvas();
						if (mCanvas != null) {
							// The source rectangle spans the full width and only the middle rows;
							// it is scaled into the whole view.
							mCanvas.drawBitmap(bmp, new Rect(0, cropTop, bmp
									.getWidth() - 1, bmp.getHeight() - cropTop),
									new Rect(0, 0, w, h), new Paint());
							// The notice is drawn after the frame so it stays on top of each new
							// image.
							showAd(mAd);
							mSurfaceHolder.unlockCanvasAndPost(mCanvas);
						}
						break;
					default:
						break;
					}
				}
			} catch (Exception e) {
           	 
        }
    }
    @Override
        public void surfaceCreated(SurfaceHolder holder) {

        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Shows the bottom bar in portrait and hides it in landscape, with a short toast for
            // each case.
            if (this.getResources().getConfiguration().orientation == 

                    Configuration.ORIENTATION_LANDSCAPE) {
            	bottom.setVisibility(View.GONE);
            	Toast.makeText(this,"one", Toast.LENGTH_SHORT).show();
            	//landscape 
            } else if (this.getResources().getConfiguration().orientation == 

                    Configuration.ORIENTATION_PORTRAIT) {
            	bottom.setVisibility(View.VISIBLE);
            	Toast.makeText(this,"two", Toast.LENGTH_SHORT).show();
            	//portrait 
            } 

        }

        @Override

        public void surfaceDestroyed(SurfaceHolder holder) {

        }
        
        /**
         * Same save and scan as savePhoto without the success toast; returns the saved path, or
         * null when no frame exists or the save fails.
         */
        public String strOnShape(Bitmap photo){
    		String fileName = null;
    		if(photo == null){
    			Toast.makeText(mContext, "请先开启视频获取图像然后再试", Toast.LENGTH_SHORT).show();
    		}else{
    			fileName = saveImage(photo);
    			if(fileName != null){
    		        getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
    		    	        Uri.parse("file://" + fileName)));
    			}else{
    				Toast.makeText(mContext,"照片保存失败，请检查是否存在SD卡",Toast.LENGTH_LONG).show();
    			}
    		}
    		return fileName;
    	}

}
