/*
 * Application-wide hub that holds the device lists, the database, the LAN finder and references to
 * open screens, and routes device messages to them. init runs the native library setup once and
 * then builds the shared services; mMyDeviceList stays null until init has loaded it, so addDevice
 * and removeDevice need init first. mHandler handles LAN discovery results itself, updating the
 * LAN list and stored devices, and forwards every other message to one registered screen.
 * addDevice and removeDevice keep the database and the in-memory list in step and refresh the main
 * screen.
 */
package com.dalmenix.sunsunhome.www.aq.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.multidex.MultiDex;

import com.dalmenix.base.NetStateManager;
import com.dalmenix.sunsunhome.www.aq.AddDeviceActivity;
import com.dalmenix.sunsunhome.www.aq.AddDeviceNewActivity;
import com.dalmenix.sunsunhome.www.aq.DeviceActivity;
import com.dalmenix.sunsunhome.www.aq.DeviceConsoleActivity;
import com.dalmenix.sunsunhome.www.aq.DeviceOptionActivity;
import com.dalmenix.sunsunhome.www.aq.EditDeviceActivity;
import com.dalmenix.sunsunhome.www.aq.ManualAddDeviceActivity;
import com.dalmenix.sunsunhome.www.aq.PeriodActivity;
import com.dalmenix.sunsunhome.www.aq.SmartConfigActivity;
import com.p2p.pppp_api.PPPP_APIs;
import com.fenbevel.ipn.iPN_API;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class MyApplication extends Application {
	public static Context context;

	public static String WX_APP_ID = "YOUR_WX_APP_ID";
	private IWXAPI wxapi;
	private NetStateManager manager;

	/**
	 * Creates the WX API client on the first call and returns the same instance afterwards.
	 */
	public IWXAPI getWxapi() {
		if (wxapi == null) {
			wxapi = WXAPIFactory.createWXAPI(this, WX_APP_ID);
		}
		return wxapi;
	}

	Intent intent;
	public Database mDatabase;
	public ArrayList<AqDeviceInfo> mMyDeviceList = null;
	public ArrayList<AqDeviceInfo> mLanDeviceList = null;
	public Context mContext;
	public String mStringInitPPPP = "mStringInitPPPP";
	public boolean mInitPPPP = false;
	/**
	 * 当前选择的摄像机
	 */
	public AqDevice mCurrentDevice;
	public AqDeviceInfo mEditDeviceInfo;
	/**
	 * 添加设备页面 --局域网搜索线程
	 */
	public AqDeviceFind mDeviceFind;
	/**
	 * 一键配置
	 */
	public AqSmartConfig mSmartConfig;
	public AqPush mPush;
	public SmartConfigActivity mSmartConfigUi;
	/**
	 * 主菜单页面
	 */
	public DeviceActivity mDeviceUi;
	/**
	 * 添加设备页
	 */
	public AddDeviceActivity mAddDeviceUi;

	/**
	 * 新版添加设备
	 */
	public AddDeviceNewActivity addDeviceUI;

	/**
	 * 手动添加设备页面
	 */
	public ManualAddDeviceActivity mManualAddDeviceUi;

	/**
	 * 设备控制台页面
	 */
	public DeviceConsoleActivity mDeviceConsoleUi;
	/**
	 * 设备编辑
	 */
	public EditDeviceActivity mEditDeviceUi;

	public DeviceOptionActivity mDeviceOptionUi;

	public PeriodActivity mPeriodUi;

	public String mWifiSSID;
	public String mWifiPassword;



	/**
	 * UI消息处理,在info中的消息转发到其他的页面去，并且写一些不需要传递到其他页面去的内容
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// FindLanDevice results are handled here and the method returns, so no screen receives
			// them.
			if (msg.what == MessageWhat.DeviceMessage) {
				AqDeviceMessage msgObj = (AqDeviceMessage) msg.obj;
				switch (msgObj.mMessageType) {
				case FindLanDevice:// 发现摄像机消息,写在MyApplication这里的消息，不需要传递到其他页面
					findNewDeviceProcess(msgObj.mDeviceInfo);
					return;
				default:
					break;
				}
			}
			// Each message goes to only one screen: the first non-null in the order period,
			// option, console, main; with the period screen open, a console message reaches only
			// the period screen.
			if (mPeriodUi != null) {
				mPeriodUi.newMessage(msg);
			} else if (mDeviceOptionUi != null) {
				mDeviceOptionUi.newMessage(msg);
			} else if (mDeviceConsoleUi != null) {
				mDeviceConsoleUi.newMessage(msg);
			} else if (mDeviceUi != null) {
				mDeviceUi.newMessage(msg);
			}
		}
	};

	public int initPPPP() {
		System.out.println(">>>>init2");
		String license = "AACCEIAHKBNIHJNGEDHJAGEGGOJIDINAGMFKFECGEPJIKIPBDNBFHPLJGDLAIAPBAEJBKCCGKHNHAP";
		int nRet = PPPP_APIs.PPPP_Initialize(license.getBytes());
		return nRet;
	}

	public int initIPN() {
		System.out.println(">>>>init3");
		int nRet = iPN_API
				.iPN_Initialize(
						"ACODHAFDEGDIGEDCMFOAPnPNiJkiFICibBppBIeNPmbpmDPjFidjlBJDPCGlBlhMpoHoMAGDEJMpePNNFCDLOaeLcjmCMM",
						"0123456789ABCDEF");
		return nRet;
	}

	/**
	 * Runs both native initializations on a single worker thread and polls every 20 ms up to 100
	 * times, so it waits at most about 2 seconds, returning true once the worker has set
	 * mInitPPPP. An interrupt while sleeping ends the wait with false.
	 */
	public boolean initPPPP_iPN() {
		System.out.println(">>>>init1");
		ExecutorService transThread = Executors.newSingleThreadExecutor();
		Runnable mSender = new Runnable() {
			@Override
			public void run() {
				initPPPP();
				initIPN();
				// The flag is written under the same lock the polling loop reads it with, so both
				// threads see the same value.
				synchronized (mStringInitPPPP) {
					System.out.println(">>>>init4");
					mInitPPPP = true;
				}
			}
		};
		Future<?> transPending = transThread.submit(mSender);
		for (int i = 0; i < 100; i++) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				break;
			}
			synchronized (mStringInitPPPP) {
				if (mInitPPPP) {
					System.out.println(">>>>init5");
					transPending.cancel(true);
					return true;
				}
			}
		}
		// Reached after about 2 seconds without the flag; cancel(true) interrupts the worker.
		transPending.cancel(true);
		return false;
	}

	/**
	 * 服务器读写信息
	 */
	public ServerInfoRead mServerInfoRead;

	public void init() {
		
		MultiDex.install(this);//multidex支持
		// Later calls return here once mInitPPPP is set; the boolean from initPPPP_iPN is not
		// checked, so the setup below also runs when that wait timed out.
		if (mInitPPPP)
			return;
		initPPPP_iPN();
		mWifiSSID = "";
		mWifiPassword = "";
		mContext = this.getApplicationContext();
		context = mContext;

		mCurrentDevice = null;
		mEditDeviceInfo = null;
		mPush = new AqPush(mContext);
		mDatabase = new Database(mContext);
		// Loads the saved devices; before this line mMyDeviceList is null.
		mMyDeviceList = mDatabase.getAllDeviceInfo();
		mLanDeviceList = new ArrayList<AqDeviceInfo>();
		// Discovery results are posted to mHandler, which passes FindLanDevice messages to
		// findNewDeviceProcess.
		mDeviceFind = new AqDeviceFind(mHandler);
		mDeviceFind.start(15151);
		mSmartConfig = new AqSmartConfig(mContext);
		mServerInfoRead = new ServerInfoRead(this);

		manager=new NetStateManager();
		manager.register(mContext);

	}

	/**
	 * 添加设备
	 * 
	 * @param deviceInfo
	 *            设备对象
	 */
	public void addDevice(AqDeviceInfo deviceInfo) {
		if (deviceInfo != null) {
			mDatabase.saveDeviceInfo(deviceInfo);
		}
		boolean isNew = true;
		// Matches on mDid ignoring case: a stored "ABC" is updated by an added "abc". Every
		// matching entry gets the new password and name, and the device is appended only when
		// nothing matched.
		for (int i = 0; i < mMyDeviceList.size(); i++) {
			AqDeviceInfo d = mMyDeviceList.get(i);
			if (!deviceInfo.mDid.equalsIgnoreCase(d.mDid))
				continue;
			d.mPassword = deviceInfo.mPassword;
			d.mDeviceName = deviceInfo.mDeviceName;
			isNew = false;
		}
		if (isNew) {
			mMyDeviceList.add(deviceInfo);
		}
		if (mDeviceUi != null) {
			mDeviceUi.refreshDeviceList();
		}
	}

	/**
	 * 删除设备
	 * 
	 * @param deviceInfo
	 *            设备
	 */
	public void removeDevice(AqDeviceInfo deviceInfo) {
		if (deviceInfo != null) {
			mDatabase.deleteDeviceInfo(deviceInfo);
		}
		// Removes only the first entry whose mDid matches ignoring case, and refreshes the main
		// screen only when an entry was removed.
		for (int i = 0; i < mMyDeviceList.size(); i++) {
			AqDeviceInfo d = mMyDeviceList.get(i);
			if (!deviceInfo.mDid.equalsIgnoreCase(d.mDid))
				continue;

			mMyDeviceList.remove(i);
			if (mDeviceUi != null) {
				mDeviceUi.refreshDeviceList();
			}
			break;
		}
	}

	/**
	 * 设备搜索结果处理
	 * 
	 * @param deviceInfo
	 *            设备
	 */
	private void findNewDeviceProcess(AqDeviceInfo deviceInfo) {
		// Results with an empty password are dropped before either list is touched.
		if (deviceInfo == null || deviceInfo.mPassword.equals(""))
			return;
		// 局域网设备搜索
		boolean lanIsChange = true;
		boolean lanIsNewDevice = true;
		// A new DID is appended and counts as a change. A known DID with a different password has
		// it copied in and counts as a change. A known DID with the same password counts as no
		// change, so the add screen is not refreshed.
		for (int i = 0; i < mLanDeviceList.size(); i++) {
			AqDeviceInfo d = mLanDeviceList.get(i);
			if (!deviceInfo.mDid.equalsIgnoreCase(d.mDid))
				continue;
			if (deviceInfo.mPassword.equals("")) {
				mLanDeviceList.remove(i);
				lanIsChange = true;
			} else {
				lanIsNewDevice = false;
				if (!deviceInfo.mPassword.equals(d.mPassword)) {
					d.mPassword = deviceInfo.mPassword;
					lanIsChange = true;
				} else {
					lanIsChange = false;
				}
			}
			break;
		}
		if (lanIsNewDevice == true) {
			mLanDeviceList.add(deviceInfo);
		}
		if (lanIsChange && mAddDeviceUi != null) {
			mAddDeviceUi.refreshDeviceList();
		}

		// 已经绑定到账户的设备更新
		boolean deviceIsChange = false;
		// When a bound device reports a different password, it is copied into the stored entry and
		// saved through addDevice. deviceInfo then points at that stored entry, so the config
		// screen receives the stored name.
		for (int i = 0; i < mMyDeviceList.size(); i++) {
			AqDeviceInfo d = mMyDeviceList.get(i);
			if (!deviceInfo.mDid.equalsIgnoreCase(d.mDid))
				continue;
			if (!deviceInfo.mPassword.equals(d.mPassword)) {
				d.mPassword = deviceInfo.mPassword;
				deviceInfo = d;
				addDevice(d);
				deviceIsChange = true;
			}
			break;
		}

		// 返回给一键配置的界面
		if ((lanIsChange || lanIsNewDevice || deviceIsChange)
				&& mSmartConfigUi != null) {
			mSmartConfigUi.findNewDeviceInfo(deviceInfo);
		}
	}
	
}
