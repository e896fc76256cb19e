/*
 * Edits the on and off schedule of one output of the current device. It asks the device for the
 * schedule and keeps it as a flat list of start and end minutes. The user can append and delete
 * periods, and the whole list is sent back on save. Device replies reach newMessage through the
 * mApp.mPeriodUi reference, which onCreate sets and onDestroy clears. The title and the request
 * both use the "periodType" extra, which is 1 when absent.
 */
package com.dalmenix.sunsunhome.www.aq;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.dalmenix.sunsunhome.www.aq.base.AqDevice;
import com.dalmenix.sunsunhome.www.aq.base.AqDeviceMessage;
import com.dalmenix.sunsunhome.www.aq.base.MessageWhat;
import com.dalmenix.sunsunhome.www.aq.base.MyApplication;

import java.util.ArrayList;

/**
 * The schedule of one output of mApp.mCurrentDevice (extra "periodType": 1 lamp, 2 pump, 3 UV
 * lamp): read from the device, periods added (start, then end time) or removed (long press), and
 * set on the device. Registers as mApp.mPeriodUi while open.
 */
public class PeriodActivity extends ActionBarActivity {
	MyApplication mApp;
	AqDevice mDevice;
	int mPeriodType;
	ListView mListView;
	Button mButtonAdd;
	Button mButtonSave;
	/**
	 * Minutes of the day in pairs: index 2k is the start and 2k+1 the end of row k, so {450, 540}
	 * is 07:30 - 09:00.
	 */
	ArrayList<Integer> mMinutes = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_period);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		mApp = (MyApplication) getApplication();
		mDevice = mApp.mCurrentDevice;
		// Without a current device there is nothing to read or set, so the screen closes before
		// any view or listener is set up.
		if (mDevice == null) {
			finish();
			return;
		}
		mPeriodType = getIntent().getIntExtra("periodType", 1);
		// periodType 1, 2 and 3 pick the lamp, pump and UV lamp titles; index 0 is unused.
		setTitle(new String[] { "", "灯光定时", "水泵定时", "紫外灯定时" }[mPeriodType]);
		mListView = (ListView) findViewById(R.id.period_listView);
		mButtonAdd = (Button) findViewById(R.id.period_button_add);
		mButtonSave = (Button) findViewById(R.id.period_button_save);
		// Registered before the request below is sent, so its reply has a screen to reach.
		mApp.mPeriodUi = this;

		mButtonAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TimePickerDialog begin = new TimePickerDialog(PeriodActivity.this, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						// The start as a minute of the day, so 7:30 gives 450; the end picker then
						// opens at the chosen start time.
						final int start = hourOfDay * 60 + minute;
						TimePickerDialog end = new TimePickerDialog(PeriodActivity.this, new TimePickerDialog.OnTimeSetListener() {
							@Override
							public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
								// The pair is appended only once the end is chosen, so cancelling
								// the end picker adds nothing; an end earlier than the start is
								// kept as entered.
								mMinutes.add(start);
								mMinutes.add(hourOfDay * 60 + minute);
								showPeriods();
							}
						}, hourOfDay, minute, true);
						end.setTitle("结束时间");
						end.show();
					}
				}, 8, 0, true);
				begin.setTitle("开始时间");
				begin.show();
			}
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Row p holds entries 2p and 2p+1; after the first removal the end shifts into
				// index 2p, so the same index is removed twice.
				mMinutes.remove(position * 2);
				mMinutes.remove(position * 2);
				showPeriods();
				return true;
			}
		});
		mButtonSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The list is unboxed into an int array for setPeriod; success or failure arrives
				// later through newMessage as a toast.
				int[] minutes = new int[mMinutes.size()];
				for (int i = 0; i < minutes.length; i++) {
					minutes[i] = mMinutes.get(i);
				}
				mDevice.setPeriod(mPeriodType, minutes);
			}
		});
		// The local list is shown empty first and is replaced when the device's schedule arrives.
		showPeriods();
		mDevice.getPeriod(mPeriodType);
	}

	private void showPeriods() {
		ArrayList<String> rows = new ArrayList<String>();
		// Steps two entries at a time, and i + 1 < size skips a lone trailing start; 450 and 540
		// format as "07:30 - 09:00".
		for (int i = 0; i + 1 < mMinutes.size(); i += 2) {
			rows.add(String.format("%02d:%02d - %02d:%02d", mMinutes.get(i) / 60, mMinutes.get(i) % 60,
					mMinutes.get(i + 1) / 60, mMinutes.get(i + 1) % 60));
		}
		// A new adapter on each call rebuilds the whole list.
		mListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}

	public void newMessage(Message msg) {
		if (msg.what != MessageWhat.DeviceMessage) {
			return;
		}
		AqDeviceMessage msgObj = (AqDeviceMessage) msg.obj;
		switch (msgObj.mMessageType) {
		case GetPeriodOk:
			// The schedule that AqDevice stored for this periodType replaces any local edits made
			// before the reply arrived.
			mMinutes.clear();
			for (int minute : mDevice.mPeriods[mPeriodType]) {
				mMinutes.add(minute);
			}
			showPeriods();
			break;
		case GetPeriodFailed:
			Toast.makeText(this, "读取定时失败", Toast.LENGTH_SHORT).show();
			break;
		case SetPeriodOk:
			Toast.makeText(this, "设置成功", Toast.LENGTH_SHORT).show();
			break;
		case SetPeriodFailed:
			Toast.makeText(this, "设置失败", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		// Cleared only while it still points to this instance, so a PeriodActivity that registered
		// later is left in place.
		if (mApp.mPeriodUi == this) {
			mApp.mPeriodUi = null;
		}
		super.onDestroy();
	}
}
