/*
 * Shows a catalog of six device types built from three parallel arrays. A tap on the first type
 * opens a bottom popup with three ways to add a device: MDeviceActivity, the LAN scan screen
 * AddDeviceActivity, or ManualAddDeviceActivity. A tap on any of the other five types only shows a
 * toast saying the feature is not open yet. The activity publishes itself as mApp.addDeviceUI and
 * listens for a "finish" broadcast; onCreate sets up both, and onDestroy undoes both.
 */
package com.dalmenix.sunsunhome.www.aq;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.itbboye.adapter.AddDeviceAdapter;
import com.dalmenix.base.BaseActivity;
import com.dalmenix.sunsunhome.util.AddBenas;
import com.dalmenix.sunsunhome.util.CameraPopupWindow;
import com.dalmenix.sunsunhome.www.aq.base.AqDeviceInfo;
import com.dalmenix.sunsunhome.www.aq.base.MyApplication;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class AddDeviceNewActivity extends BaseActivity implements View.OnClickListener {
	Context mContext;
	MyApplication mApp;
	boolean mReadyExit;
	AqDeviceInfo mSelectDeviceInfo; // 判断想哦选择的设备
	int count = 0;
	ListView mListView;
	private ListView listview;
	private ImageView imgAdd;
	ImageView back, adImg;
	private TextView title;
	CameraPopupWindow cameraPopupWindow;
	PopupWindow popupWindow;
	/**
	 * name, pictures and add are read in parallel by index, and name.length sets the count. pictures and add
	 * must have at least as many entries, or onAdapter throws.
	 */
	String[] name = { "水族箱智能监控系统", "池塘智能监控系统", "智能水族灯", "远程智能加热棒", "智能变频水泵",
			"水产养殖设备"};
	int[] pictures = { R.drawable.divce001, R.drawable.device_002,
			R.drawable.device_003, R.drawable.device_004, R.drawable.device_005,
			R.drawable.device_006, };
	int[] add = { R.drawable.add_device, R.drawable.add_device,
			R.drawable.add_device, R.drawable.add_device, R.drawable.add_device,
			R.drawable.add_device, };
	List<AddBenas> benas;
	AddDeviceAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_news_device);

		mApp = (MyApplication) getApplication();

		adImg = (ImageView) findViewById(R.id.adImg);
		listview = (ListView) findViewById(R.id.addListview);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mContext = this;

		// This must be set before onAdapter, which passes mApp.addDeviceUI to the adapter. If
		// onAdapter ran first, the adapter would get whatever the field held before.
		mApp.addDeviceUI = this;

		iniText();

		onAdapter();
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position equals the array index in name, so 0 is the first catalog entry.
				// Positions 1 to 5 each show the same toast, and any higher position does nothing.
				if (position == 0) {
					// Each tap builds a new popup and stores it in cameraPopupWindow, so the popup
					// click listener can dismiss the latest one.
					cameraPopupWindow = new CameraPopupWindow(
							AddDeviceNewActivity.this, onclicklister);
					cameraPopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
							0);
				} else if (position == 1) {
					Toast.makeText(AddDeviceNewActivity.this,
							"该功能还未开放哦！", Toast.LENGTH_SHORT).show();
				} else if (position == 2) {
					Toast.makeText(AddDeviceNewActivity.this,
							"该功能还未开放哦！", Toast.LENGTH_SHORT).show();
				} else if (position == 3) {
					Toast.makeText(AddDeviceNewActivity.this,
							"该功能还未开放哦！", Toast.LENGTH_SHORT).show();
				} else if (position == 4) {
					Toast.makeText(AddDeviceNewActivity.this,
							"该功能还未开放哦！", Toast.LENGTH_SHORT).show();
				} else if (position == 5) {
					Toast.makeText(AddDeviceNewActivity.this,
							"该功能还未开放哦！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		// 收到 "finish" 广播时关闭本界面
		IntentFilter finishFilter = new IntentFilter("finish");
		// Any broadcast with action "finish" reaches finishReceiver and closes this
		// screen.
		registerReceiver(finishReceiver, finishFilter);
		
		
	}

	/**
	 * Hides the layout's title text and its add icon.
	 */
	public void iniText() {
		imgAdd = (ImageView) findViewById(R.id.imgAdd);
		title = (TextView) findViewById(R.id.title);
		title.setVisibility(View.GONE);
		imgAdd.setVisibility(View.GONE);
	}

	/**
	 * Builds one AddBenas per entry of name, taking the same index from add for setBitmp and from
	 * pictures for setImg. With six names the list has six rows, in array order.
	 */
	public void onAdapter() {
		benas = new ArrayList<AddBenas>();
		for (int i = 0; i < name.length; i++) {
			AddBenas addBenas = new AddBenas();
			addBenas.setName(name[i]);
			addBenas.setBitmp(add[i]);
			addBenas.setImg(pictures[i]);
			benas.add(addBenas);
		}
		adapter = new AddDeviceAdapter(benas, mApp.addDeviceUI);
		listview.setAdapter(adapter);
	}

	// 响应ActionBar事件
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		int id = item.getItemId();

		if (id == R.id.device_action_settings1) {
			Intent mainIntent = new Intent(this, SmartConfigActivity.class);
			startActivity(mainIntent);
		} else if (id == R.id.device_action_settings2) {
			Intent mainIntent = new Intent(this, AddDeviceActivity.class);
			startActivity(mainIntent);
		} else if (id == R.id.device_action_settings3) {
			Intent mainIntent = new Intent(this, ManualAddDeviceActivity.class);
			startActivity(mainIntent);
		} else {
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	/**
	 * finish() leads to onDestroy, which unregisters this receiver and clears mApp.addDeviceUI.
	 */
	BroadcastReceiver finishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent)
		{
			finish();
			System.out.println("zhixingle");
		}
	};
	
	@Override
	protected void onDestroy() {
		// This pairs with registerReceiver in onCreate. Unregistering a receiver that is not
		// registered throws IllegalArgumentException, so the two calls must stay matched.
		unregisterReceiver(finishReceiver);
		// Cleared so the application no longer refers to this destroyed activity.
		mApp.addDeviceUI = null;
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
	}

	private View.OnClickListener onclicklister = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only the configuration and cancel buttons dismiss the popup. The LAN scan and
			// manual-add buttons open their screens while the popup is still shown.
			if (v.getId() == R.id.open_configuration) {
				 Intent mainIntent = new Intent(AddDeviceNewActivity.this, MDeviceActivity.class);
				 AddDeviceNewActivity.this.startActivity(mainIntent);
				 cameraPopupWindow.dismiss();
			} else if (v.getId() == R.id.open_camera) {
				Intent mainIntent = new Intent(AddDeviceNewActivity.this, AddDeviceActivity.class);
				AddDeviceNewActivity.this.startActivity(mainIntent);
			} else if (v.getId() == R.id.pick_image) {
				Intent mainIntent = new Intent(AddDeviceNewActivity.this, ManualAddDeviceActivity.class);
				AddDeviceNewActivity.this.startActivity(mainIntent);
			} else if (v.getId() == R.id.camera_cancel_tv) {
				cameraPopupWindow.dismiss();
			}
		}
	};

}
