/*
 * Shows the devices in mApp.mMyDeviceList, loads one advertising image over HTTP, and walks a
 * tapped device through a multi-step connect sequence before opening DeviceConsoleActivity.
 * onCreate registers this activity as mApp.mDeviceUi and wires the list, buttons and a "devicedio"
 * broadcast receiver. A tap builds a new AqDevice on a background thread and stores it in
 * mApp.mCurrentDevice. newMessage then reacts to each device result by requesting the next step,
 * and any failure goes to connectFailedProcess, which retries with the same mSelectDeviceInfo. The
 * count field, the shared progress dialog and mApp.mCurrentDevice.mInitState tie these steps
 * together, so they must stay consistent across retries.
 */
package com.dalmenix.sunsunhome.www.aq;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.dalmenix.base.BaseActivity;
import com.dalmenix.sunsunhome.bean.AdBean;
import com.dalmenix.sunsunhome.util.AutoCloseDialog;
import com.dalmenix.sunsunhome.util.HttpRequest;
import com.dalmenix.sunsunhome.util.XImageLoader;
import com.dalmenix.sunsunhome.volley.MyJsonRequest;
import com.dalmenix.sunsunhome.volley.XErrorListener;
import com.dalmenix.sunsunhome.volley.XRequestListener;
import com.dalmenix.sunsunhome.www.aq.base.AqDateTime;
import com.dalmenix.sunsunhome.www.aq.base.AqDevice;
import com.dalmenix.sunsunhome.www.aq.base.AqDeviceInfo;
import com.dalmenix.sunsunhome.www.aq.base.AqDeviceMessage;
import com.dalmenix.sunsunhome.www.aq.base.MessageWhat;
import com.dalmenix.sunsunhome.www.aq.base.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public class DeviceActivity extends BaseActivity {
	MyApplication mApp;
	Context mContext;
	boolean mReadyExit;
	private ProgressDialog mProgressDialog;
	/**
	 * Device chosen by the last tap or long press; the retry threads in connectFailedProcess
	 * reconnect to this same entry.
	 */
	AqDeviceInfo mSelectDeviceInfo;
	ListView mListView;
	RelativeLayout ad;

	ImageView adImg;
	ImageView imgAdd;
	ImageView back;
	ImageView cancel;
	RelativeLayout re_one;
	RelativeLayout relyout;
	RelativeLayout nodata;
	RelativeLayout relyoutbg_wm;
	RelativeLayout relyoutbg_wms;
	/**
	 * Retries already made in the current connect sequence; reset on each tap and when retrying is
	 * abandoned.
	 */
	int count = 0;
	int cnt = 0;
	private static final int SUCCESS = 0x00;
	int progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device);
		mApp = (MyApplication) getApplication();

		adImg = (ImageView) findViewById(R.id.adImg);
		imgAdd = (ImageView) findViewById(R.id.imgAdd);
		back = (ImageView) findViewById(R.id.back);
		cancel = (ImageView) findViewById(R.id.cancel);
		re_one = (RelativeLayout) findViewById(R.id.re_one);
		relyout = (RelativeLayout) findViewById(R.id.relyout);
		nodata = (RelativeLayout) findViewById(R.id.nodata);

		relyoutbg_wm = (RelativeLayout) findViewById(R.id.relyoutbg_wm);
		relyoutbg_wms = (RelativeLayout) findViewById(R.id.relyoutbg_wms);

		getAdImage();

		mContext = this;
		mApp.mDeviceUi = this;
		mReadyExit = false;
		mSelectDeviceInfo = null;
		mListView = (ListView) findViewById(R.id.device_listView);
		ad = (RelativeLayout) findViewById(R.id.ad);

		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Returning false leaves the back key to the dialog's own handling, so dismissing
				// here only makes sure the dialog closes.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					mProgressDialog.dismiss();

				}
				return false;
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 连接设备
				mSelectDeviceInfo = mApp.mMyDeviceList.get(position);
				mApp.mEditDeviceInfo = mSelectDeviceInfo;
				mSelectDeviceInfo = mApp.mMyDeviceList.get(position);
				// Resetting here gives every new tap the full retry allowance, even if an earlier
				// device stopped partway through its retries.
				count = 0;
				mProgressDialog.setTitle(mSelectDeviceInfo.mDeviceName);
				mProgressDialog.setMessage("连接中，请稍后...");
				mProgressDialog.show();
				System.out.println("countcounts" + progress);
				// Passes 20 * 1000 = 20000 to AutoCloseDialog, alongside the dismiss calls made by
				// the message handlers.
				new AutoCloseDialog(mProgressDialog).show(20 * 1000);

				// The connect runs off the UI thread, and mApp.mCurrentDevice is replaced, so the
				// earlier device object is no longer the one newMessage checks.
				new Thread(new Runnable() {
					@Override
					public void run() {
						mApp.mCurrentDevice = new AqDevice(mApp.mHandler,
								mApp.mDatabase, mApp.mPush.getClientID(),
								mSelectDeviceInfo);
						mApp.mCurrentDevice.asyncConnect();
					}
				}).start();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the banner row, the ad area and the empty-list background together.
				re_one.setVisibility(View.GONE);
				ad.setVisibility(View.GONE);
				relyoutbg_wm.setVisibility(View.GONE);
				if (mApp.mMyDeviceList.size() < 0) {
					relyoutbg_wm.setVisibility(View.VISIBLE);
				}

			}
		});
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DeviceActivity.this.finish();

			}
		});
		imgAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DeviceActivity.this,
						AddDeviceNewActivity.class);
				startActivity(intent);
			}
		});

		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A long press edits instead of connecting; returning true stops the same gesture
				// from also firing the item click.
				mSelectDeviceInfo = mApp.mMyDeviceList.get(position);
				mApp.mEditDeviceInfo = mSelectDeviceInfo;

				// 编辑设备
				Intent mainIntent = new Intent(DeviceActivity.this,
						EditDeviceActivity.class);
				startActivity(mainIntent);
				return true;

			}
		});

		// Built after all views are bound, because refreshDeviceList toggles visibility on
		// relyout, nodata and both background layouts.
		refreshDeviceList();

		IntentFilter filter = new IntentFilter("devicedio");
		registerReceiver(deviceAddedReceiver, filter);

	}

	// 后台进度计数，每200毫秒加一直到100
	public void onSendRun() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// From 0, the loop makes 100 steps of 200 ms, about 20 seconds; if progress
				// already equals 100, it returns at once.
				while (progress != 100) {
					progress++;
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	// 格式化时间
	public static String timeParse(long duration) {
		String time = "";
		// Example: duration 125400 ms gives minute 2 and remainder 5400, which rounds to second 5,
		// so the result is "02:05". Minutes of 100 or more print without padding.
		long minute = duration / 60000;
		long seconds = duration % 60000;
		long second = Math.round((float) seconds / 1000);
		if (minute < 10) {
			time += "0";
		}
		time += minute + ":";
		if (second < 10) {
			time += "0";
		}
		time += second;
		return time;
	}

	private void getAdImage() {
		// Asks for a List of AdBean for the given position; only the first entry is shown.
		MyJsonRequest.Builder<List<AdBean>> builder = new MyJsonRequest.Builder<List<AdBean>>()
				.apiVer("100").typeKey("BY_Picture_getURL").param("position", "6121")
				.requestListener(new XRequestListener<List<AdBean>>() {

					@Override
					public void onResponse(final List<AdBean> ads) {
						// A null or empty list leaves adImg with whatever the layout gave it, and
						// no click handler is attached.
						if (ads == null || ads.isEmpty()) {
							return;
						}

						XImageLoader.load(ads.get(0).getImgUrl(), adImg);
						ads.get(0).getUrl();
						// The click handler is added only when an image URL is present; clicking
						// opens AqWebActivity with the ad's link in the "url" extra.
						if (ads.get(0).getImgUrl() != null) {
							System.out.println("imgimgimg"
									+ ads.get(0).getImgUrl());
							adImg.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(
											MyApplication.context,
											AqWebActivity.class);
									System.out.println(ads.get(0)
											.getUrl());
									intent.putExtra("url", ads.get(0)
											.getUrl());
									startActivity(intent);
								}
							});
						}

					}
				}).errorListener(new XErrorListener() {

					@Override
					public void onErrorResponse(Exception error, int errorCode,
							String msg) {
						// On failure, shows the exception, the error code and the message in one
						// toast, joined by colons.
						Toast.makeText(DeviceActivity.this,
								error + ":" + errorCode + ":" + msg,
								Toast.LENGTH_SHORT).show();
					}
				});
		MyJsonRequest<List<AdBean>> request = builder.build();
		HttpRequest.getDefaultRequestQueue().add(request);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_device, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		boolean ret = true;
		// Each of the three handled ids opens its screen and returns true; any other id goes to
		// the superclass.
		int id = item.getItemId();

		if (id == R.id.device_action_settings1) {
			// 配置wifi
			Intent mainIntent = new Intent(this, SmartConfigActivity.class);
			startActivity(mainIntent);
		} else if (id == R.id.device_action_settings2) {
			// 添加设备
			Intent mainIntent = new Intent(this, AddDeviceActivity.class);
			startActivity(mainIntent);

		} else if (id == R.id.device_action_settings3) {
			// 手工添加设备
			Intent mainIntent = new Intent(this, ManualAddDeviceActivity.class);
			startActivity(mainIntent);
		} else {
			ret = super.onOptionsItemSelected(item);
		}

		return ret;
	}

	/**
	 * 加载设备列表
	 */
	public void refreshDeviceList() {
		mListView.setVisibility(View.VISIBLE);
		relyout.setVisibility(View.VISIBLE);
		nodata.setVisibility(View.GONE);
		// One map per device, so list positions match mApp.mMyDeviceList indices, which the click
		// handlers rely on.
		ArrayList<HashMap<String, Object>> listItems = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < mApp.mMyDeviceList.size(); i++) {
			AqDeviceInfo deviceInfo = mApp.mMyDeviceList.get(i);
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemName", deviceInfo.mDeviceName);
			map.put("ItemDid", "DID : " + deviceInfo.mDid);
			map.put("ItemState1", "");
			map.put("ItemState2", "");
			map.put("ItemRightArrow", R.drawable.ic_right_arrow);

			listItems.add(map);
		}

		// The key array and the view-id array pair up by position: the name, DID, two empty state
		// texts and the arrow image.
		SimpleAdapter listItemsAdapter = new SimpleAdapter(this,
				listItems, // 数据来源
				R.layout.device_item, // ListItem的XML实现

				// 动态数组与ImageItem对应的子项
				new String[] { "ItemName", "ItemDid", "ItemState1",
						"ItemState2", "ItemRightArrow" },

				// ListItem的XML文件里面的四个TextView和一个ImageView ID
				new int[] { R.id.textView_dev_name, R.id.textView_dev_did,
						R.id.textView_dev_state1, R.id.textView_dev_state2,
						R.id.imageView_dev_right_arrow });
		// 添加并且显示
		mListView.setAdapter(listItemsAdapter);
		System.out.println("listItems" + listItems);
		System.out.println("listItemsssss" + mApp.mMyDeviceList.size());
		// The visibility set at the top of this method is overwritten here either way; an empty
		// list swaps the list for the no-data view and both background layouts.
		if (mApp.mMyDeviceList.size() <= 0) {
			relyout.setVisibility(View.GONE);
			nodata.setVisibility(View.VISIBLE);
			relyoutbg_wm.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			relyoutbg_wms.setVisibility(View.VISIBLE);

		} else {
			relyout.setVisibility(View.VISIBLE);
			nodata.setVisibility(View.GONE);
			relyoutbg_wm.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			relyoutbg_wms.setVisibility(View.GONE);
		}
	}

	/**
	 * 连接设备失败处理
	 */
	private void connectFailedProcess() {
		try {
			// Failures after the sequence has finished (mInitState true), or with no current
			// device, are ignored so they cannot reopen the dialog or reconnect.
			if ((mApp.mCurrentDevice == null) || mApp.mCurrentDevice.mInitState) {
				return;
			}

			// With count starting at 0, failures one to four each retry and raise count to 4. The
			// fifth failure closes the connection, resets count and shows the toast.
			if (count > 3)// 超过重试次数后放弃连接
			{
				mProgressDialog.dismiss();
				count = 0;
				if (mApp.mCurrentDevice != null) {
					mApp.mCurrentDevice.closeConnect();
				}
				Toast.makeText(mContext, "连接设备失败", Toast.LENGTH_SHORT).show();

			} else {
				count++;
				// Each retry builds a fresh AqDevice rather than reconnecting the old one, then
				// starts its asyncConnect on a background thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						mApp.mCurrentDevice = new AqDevice(mApp.mHandler,
								mApp.mDatabase, mApp.mPush.getClientID(),
								mSelectDeviceInfo);
						mApp.mCurrentDevice.asyncConnect();
					}
				}).start();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Handles only DeviceMessage messages, whose obj must be an AqDeviceMessage. Connecting runs
	 * as a chain: ConnectOk, then version, then (AQ805 only) subscribe token, then state, then
	 * date and time, then the console opens. Every failed step goes to connectFailedProcess.
	 */
	public void newMessage(Message msg) {
		if (msg.what == MessageWhat.DeviceMessage) {
			AqDeviceMessage msgObj = (AqDeviceMessage) msg.obj;
			switch (msgObj.mMessageType) {
			case ConnectOk:
				try {

					// Every success step repeats this guard, so results that arrive after
					// SetDatetimeOk has set mInitState, or after the device was cleared, do
					// nothing.
					if ((mApp.mCurrentDevice == null)
							|| mApp.mCurrentDevice.mInitState) {
						return;
					}
					mProgressDialog.setMessage("连接成功，获取设备版本……");
					mApp.mCurrentDevice.getDeviceVersion();
				} catch (Exception e) {
				}
				break;
			case ConnectFailed:
				connectFailedProcess();
				break;
			case GetVersionOk:
				try {
					if ((mApp.mCurrentDevice == null)
							|| mApp.mCurrentDevice.mInitState) {
						return;
					}
					// The listed types skip the token step and read state directly. AQ805 first
					// fetches the subscribe token. Any other type counts as a failed attempt and
					// is retried.
					switch (mApp.mCurrentDevice.mDeviceInfo.mDeviceType) {
					case AQ107:
					case AQ208:
					case AQ209:
					case AQ211:
					case AQ228:
						mProgressDialog.setMessage("版本获取成功，正在读取状态……");
						mApp.mCurrentDevice.getState();
						break;
					case AQ805:
						mProgressDialog.setMessage("版本获取成功，正在获取订阅令牌……");
						mApp.mCurrentDevice.getSubscribeToken(true, true, true);
						break;
					default:
						connectFailedProcess();
						break;
					}
				} catch (Exception e) {
				}
				break;
			case GetVersionFailed:
				connectFailedProcess();
				break;
			case GetSubscribeTokenOk:
				try {
					if ((mApp.mCurrentDevice == null)
							|| mApp.mCurrentDevice.mInitState) {
						return;
					}
					mProgressDialog.setMessage("读取订阅令牌成功，正在读取状态……");
					mApp.mCurrentDevice.getState();
				} catch (Exception e) {
				}
				break;
			case GetSubscribeTokenFailed:
				connectFailedProcess();
				break;
			case GetStateOk:
				try {
					if ((mApp.mCurrentDevice == null)
							|| mApp.mCurrentDevice.mInitState) {
						return;
					}
					mProgressDialog.setMessage("读取状态成功，正在同步日期时间……");
					// Sends a newly built AqDateTime; the matching SetDatetimeOk or
					// SetDatetimeFailed ends the sequence.
					mApp.mCurrentDevice.setDateTime(new AqDateTime());
				} catch (Exception e) {
				}
				break;
			case GetStateFailed:
				connectFailedProcess();
				break;
			case SetDatetimeOk:
				try {
					if ((mApp.mCurrentDevice == null)
							|| mApp.mCurrentDevice.mInitState) {
						return;
					}

					// Set before the console starts, so any later result for this device is
					// dropped by the guards above and by connectFailedProcess.
					mApp.mCurrentDevice.mInitState = true;
					mProgressDialog.dismiss();
					Intent mainIntent = new Intent(this,
							DeviceConsoleActivity.class);
					startActivity(mainIntent);
				} catch (Exception e) {
				}
				break;
			case SetDatetimeFailed:
				connectFailedProcess();
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onStop() {
		// Dismissing the dialog on stop keeps it from still showing after this screen leaves the
		// foreground, for example once the console opens.
		mProgressDialog.dismiss();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call at the end of onCreate.
		unregisterReceiver(deviceAddedReceiver);
		super.onDestroy();
	}

	BroadcastReceiver deviceAddedReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only hides the background layout for an added device; the list itself is rebuilt
			// only when refreshDeviceList is called.
			relyoutbg_wms.setVisibility(View.GONE);
		}
	};
}
