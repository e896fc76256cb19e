/*
 * Shows and edits the settings of the application's current aquarium device: set temperature,
 * fault temperature bounds, push-alert subscriptions, lock, and fault indicator icons. onCreate
 * reads the device from the shared MyApplication, converts its tenths-of-a-degree values to whole
 * degrees, fills the views, and only then attaches listeners. The switch and picker listeners pass
 * the user's choice straight to the AqDevice setter methods, scaling temperatures back up by ten.
 * The three picker dialogs share mNewTempValue as a scratch value that each confirm handler copies
 * into its own field. While open, the activity is registered in mApp.mDeviceOptionUi, and it
 * clears that entry on home or back.
 */
package com.dalmenix.sunsunhome.www.aq;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;

import com.dalmenix.sunsunhome.www.aq.base.AqDevice;
import com.dalmenix.sunsunhome.www.aq.base.AqDeviceMessage;
import com.dalmenix.sunsunhome.www.aq.base.AqFaultState;
import com.dalmenix.sunsunhome.www.aq.base.MessageWhat;
import com.dalmenix.sunsunhome.www.aq.base.MyApplication;

@SuppressLint("NewApi")
public class DeviceOptionActivity extends ActionBarActivity {
	
	MyApplication mApp;
	/**
	 * Same object as mApp.mCurrentDevice, taken once in onCreate; every setter call from this
	 * screen goes to it.
	 */
	AqDevice mDevice;
	
	Button mButtonTempMax;
	Button mButtonTempMin;
	Button mButtonPeriod;
	Button mButtonSetTemp;

	SwitchImageButton mButtonWarnLamp;
	SwitchImageButton mButtonWarnPump;
	SwitchImageButton mButtonWarnUvLamp;
	SwitchImageButton mButtonWarnStandbyPower;
	
	ImageView mImageViewWarnTemp;
	ImageView mImageViewWarnLevel;
	ImageView mImageViewWarnLamp;
	ImageView mImageViewWarnPump;
	ImageView mImageViewWarnUvLamp;
	ImageView mImageViewWarnStandbyPower;
	
	Switch mSwitchWarnTemp;
	Switch mSwitchWarnLevel;
	Switch mSwitchWarnLoadDevice;
	Switch mSwitchLock;
	
	TextView mTextViewMaxTemp;
	TextView mTextViewMinTemp;
	TextView mTextViewSetTemp;
	
	/**
	 * Whole degrees Celsius. setPushMaxTemp and setPushMinTemp always send both bounds together,
	 * so each field must hold the current value of the other bound.
	 */
	int mTempMax;
	int mTempMin;
	int mSetTemp;
	
	/**
	 * Scratch value shared by the three picker dialogs. It is reset to the edited field's value
	 * before a dialog opens and updated on every scroll, so confirming without scrolling resends
	 * the current value.
	 */
	int mNewTempValue;
	LinearLayout relayoputDevice;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_option);
		
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		
		mApp = (MyApplication)this.getApplication();
		
		mDevice = mApp.mCurrentDevice;
		// With no current device there is nothing to show. Finishing here also skips the
		// registration in mDeviceOptionUi below.
		if(mDevice == null) {
			this.finish();
			return;
		}
		
		// Lets other code holding the shared application reach this screen; it is set back to null
		// by the home and back handlers.
		mApp.mDeviceOptionUi = this;

		relayoputDevice = (LinearLayout) findViewById(R.id.relayoputDevice);
		// The type name here comes from mEditDeviceInfo, not from mDevice. For AQ228 the
		// relayoputDevice section is set to GONE, so it takes no layout space.
		String name = mApp.mEditDeviceInfo.mDeviceType.toString();

		if(name.equals("AQ228")){
			System.out.println("relayoputDevice"+name);
			relayoputDevice.setVisibility(View.GONE);
		}
		
		mButtonTempMax = (Button)this.findViewById(R.id.device_option_button1);
		mButtonTempMin = (Button)this.findViewById(R.id.device_option_button2);
		mButtonPeriod = (Button)this.findViewById(R.id.device_option_button3);
		mButtonSetTemp = (Button)this.findViewById(R.id.device_option_button4);
		
		mButtonWarnLamp = (SwitchImageButton)this.findViewById(R.id.device_option_imageButton1);
		mButtonWarnPump = (SwitchImageButton)this.findViewById(R.id.device_option_imageButton2);
		mButtonWarnUvLamp = (SwitchImageButton)this.findViewById(R.id.device_option_imageButton3);
		mButtonWarnStandbyPower = (SwitchImageButton)this.findViewById(R.id.device_option_imageButton4);
		
		mSwitchWarnTemp = (Switch)this.findViewById(R.id.device_option_switch1);
		mSwitchWarnLevel = (Switch)this.findViewById(R.id.device_option_switch2);
		mSwitchWarnLoadDevice = (Switch)this.findViewById(R.id.device_option_switch3);
		mSwitchLock = (Switch)this.findViewById(R.id.device_option_switch4);
		
		mTextViewMaxTemp = (TextView)this.findViewById(R.id.device_option_textView8);
		mTextViewMinTemp = (TextView)this.findViewById(R.id.device_option_textView10);
		mTextViewSetTemp = (TextView)this.findViewById(R.id.device_option_textView17);
		
		mImageViewWarnTemp = (ImageView)this.findViewById(R.id.device_option_imageView_warn1);
		mImageViewWarnLevel = (ImageView)this.findViewById(R.id.device_option_imageView_warn2);
		mImageViewWarnLamp = (ImageView)this.findViewById(R.id.device_option_imageView_warn3);
		mImageViewWarnPump = (ImageView)this.findViewById(R.id.device_option_imageView_warn4);
		mImageViewWarnUvLamp = (ImageView)this.findViewById(R.id.device_option_imageView_warn5);
		mImageViewWarnStandbyPower = (ImageView)this.findViewById(R.id.device_option_imageView_warn6);
		
		// device values are stored in tenths of a degree
		mTempMax = mDevice.mMaxFaultTemp / 10;
		// Integer division truncates, e.g. a stored 285 becomes 28, so a later confirm without
		// scrolling sends 280, not 285.
		mTempMin = mDevice.mMinFaultTemp / 10;
		mSetTemp = mDevice.mMaxTemp / 10;
		
		mNewTempValue = 0;
		
		// These calls set the switch states before any listener is attached below, so filling the
		// screen sends no commands to the device.
		showSetTemp(mSetTemp);
		showFaultMaxTemp(mTempMax);
		showFaultMinTemp(mTempMin);
		showConfigTempState(mDevice.mSubscribeTempState);
		showConfigLevelState(mDevice.mSubscribeLevelState);
		showConfigLoadDeviceState(mDevice.mSubscribeLoadState);
		showConfigLockState(mDevice.mLockState);
		showWarnState(mDevice.mFaultState);
		
		
		// Opens PeriodListActivity with no extras attached to the intent.
		mButtonPeriod.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent mainIntent = new Intent(DeviceOptionActivity.this, PeriodListActivity.class);
				DeviceOptionActivity.this.startActivity(mainIntent);
			}
		});
		
		mButtonSetTemp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The picker limits the choice to whole degrees from 0 to 40.
				NumberPicker numberPicker = new NumberPicker(DeviceOptionActivity.this);
				numberPicker.setMinValue(0);
				numberPicker.setMaxValue(40);
				numberPicker.setValue(mSetTemp);
				mNewTempValue = mSetTemp;
				numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
					@Override
					public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
						mNewTempValue = newVal;
					}
				});
				// The negative button is the one that commits the choice; the positive button has
				// no listener and only dismisses the dialog.
				AlertDialog pickerDialog = new AlertDialog.Builder(DeviceOptionActivity.this)
				.setTitle("请选择鱼缸水温").setView(numberPicker)
				.setPositiveButton("取消", null)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Field, label and device are updated together. For example, choosing 26
						// shows 26℃ and calls setTemp(26), which sends 260.
						mSetTemp = mNewTempValue;
						showSetTemp(mSetTemp);
						setTemp(mSetTemp);
					}
				}).create();
				
				pickerDialog.show();
			}
		});
		
		mButtonTempMax.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NumberPicker numberPicker = new NumberPicker(DeviceOptionActivity.this);
				numberPicker.setMinValue(0);
				numberPicker.setMaxValue(40);
				numberPicker.setValue(mTempMax);
				mNewTempValue = mTempMax;
				numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
					@Override
					public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
						mNewTempValue = newVal;
					}
				});
				AlertDialog pickerDialog = new AlertDialog.Builder(DeviceOptionActivity.this)
				.setTitle("请选择最高温度").setView(numberPicker)
				.setPositiveButton("取消", null)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The new maximum is stored before setPushMaxTemp reads the fields, and it
						// is sent together with the current minimum.
						mTempMax = mNewTempValue;
						showFaultMaxTemp(mTempMax);
						setPushMaxTemp(mTempMax);
					}
				}).create();
				
				pickerDialog.show();
			}
		});
		
		mButtonTempMin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NumberPicker numberPicker = new NumberPicker(DeviceOptionActivity.this);
				numberPicker.setMinValue(0);
				numberPicker.setMaxValue(40);
				numberPicker.setValue(mTempMin);
				mNewTempValue = mTempMin;
				numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
					@Override
					public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
						mNewTempValue = newVal;
					}
				});
				AlertDialog pickerDialog = new AlertDialog.Builder(DeviceOptionActivity.this)
				.setTitle("请选择最低温度").setView(numberPicker)
				.setPositiveButton("取消", null)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The new minimum is stored first, then sent together with the current
						// mTempMax.
						mTempMin = mNewTempValue;
						showFaultMinTemp(mTempMin);
						setPushMinTemp(mTempMin);
					}
				}).create();
				
				pickerDialog.show();
			}
		});
		
		// Each switch change is sent to the device at once. Any later setChecked call would fire
		// these listeners too, not only taps by the user.
		mSwitchWarnTemp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				setPushTemp(isChecked);
			}
		});
		
		mSwitchWarnLevel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				setPushLevel(isChecked);
			}
		});
		
		mSwitchWarnLoadDevice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				setPushLoadDevice(isChecked);
			}
		});
		
		mSwitchLock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				setLock(isChecked);
			}
		});
		
		// Disables the controls this device type does not use. The listeners stay attached, but
		// the user cannot operate disabled views.
		switch(mApp.mCurrentDevice.mDeviceInfo.mDeviceType) {
		case AQ107:
			// AQ107 shows 0℃ in place of its stored set temperature.
			showSetTemp(0);
			mButtonSetTemp.setEnabled(false);
			// AQ107 also lacks the fault settings below
		case AQ209:
		case AQ208:
		case AQ211:
			mSwitchWarnTemp.setEnabled(false);
			mSwitchWarnLevel.setEnabled(false);
			mSwitchWarnLoadDevice.setEnabled(false);
			mButtonTempMax.setEnabled(false);
			mButtonTempMin.setEnabled(false);
			break;
		default:
			break;
		}
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_device_option, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Up navigation clears the registration before finishing, matching the back-key path.
		if(id == android.R.id.home) {
			mApp.mDeviceOptionUi = null;
			this.finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// After finishing, it returns false, so the key is not reported as consumed and the
		// default handling is skipped.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			mApp.mDeviceOptionUi = null;
			this.finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void setPushTemp(boolean value) {
		mDevice.setSubscribeTemp(value);
	}
	
	private void setPushLevel(boolean value) {
		mDevice.setSubscribeLevel(value);
	}
	
	private void setPushLoadDevice(boolean value) {
		mDevice.setSubscribeLoad(value);
	}
	
	private void setLock(boolean value) {
		mDevice.setLock(value);
	}
	
	/**
	 * Sends both bounds in tenths. With mTempMin at 20, choosing 30 calls setFaultTemp(300, 200).
	 */
	private void setPushMaxTemp(int value) {
		mDevice.setFaultTemp(value * 10, mTempMin * 10);
	}
	
	private void setTemp(int value) {
		mDevice.setTemp(value * 10);
	}
	
	/**
	 * Pairs the new minimum with the stored maximum. With mTempMax at 30, choosing 18 calls
	 * setFaultTemp(300, 180).
	 */
	private void setPushMinTemp(int value) {
		mDevice.setFaultTemp(mTempMax * 10, value * 10);
	}
	
	/**
	 * Called from onCreate, so the icons reflect the fault state at the moment the screen opens.
	 * The temperature icon shows for any state other than NORMAL; the other five follow plain
	 * flags. INVISIBLE keeps each icon's space, so the layout does not shift.
	 */
	private void showWarnState(AqFaultState faultState) {

		if(faultState.mTemp != AqFaultState.TempFaultState.NORMAL) {
			mImageViewWarnTemp.setVisibility(ImageView.VISIBLE);
		}
		else {
			mImageViewWarnTemp.setVisibility(ImageView.INVISIBLE);
		}
		if(faultState.mLevel) {
			mImageViewWarnLevel.setVisibility(ImageView.VISIBLE);
		}
		else {
			mImageViewWarnLevel.setVisibility(ImageView.INVISIBLE);
		}
		if(faultState.mLamp) {
			mImageViewWarnLamp.setVisibility(ImageView.VISIBLE);
		}
		else {
			mImageViewWarnLamp.setVisibility(ImageView.INVISIBLE);
		}
		if(faultState.mPump) {
			mImageViewWarnPump.setVisibility(ImageView.VISIBLE);
		}
		else {
			mImageViewWarnPump.setVisibility(ImageView.INVISIBLE);
		}
		if(faultState.mUvLamp) {
			mImageViewWarnUvLamp.setVisibility(ImageView.VISIBLE);
		}
		else {
			mImageViewWarnUvLamp.setVisibility(ImageView.INVISIBLE);
		}
		if(faultState.mStandbyPower) {
			mImageViewWarnStandbyPower.setVisibility(ImageView.VISIBLE);
		}
		else {
			mImageViewWarnStandbyPower.setVisibility(ImageView.INVISIBLE);
		}
	}
	
	private void showConfigTempState(boolean value) {
		mSwitchWarnTemp.setChecked(value);
	}
	
	private void showConfigLevelState(boolean value) {
		mSwitchWarnLevel.setChecked(value);
	}
	
	private void showConfigLoadDeviceState(boolean value) {
		mSwitchWarnLoadDevice.setChecked(value);
	}
	
	private void showConfigLockState(boolean value) {
		mSwitchLock.setChecked(value);
	}
	
	private void showFaultMaxTemp(int value) {
		// All three temperature labels use this format, whole degrees followed by the ℃ sign.
		mTextViewMaxTemp.setText(String.valueOf(value) + "℃");
	}
	
	private void showSetTemp(int value) {
		mTextViewSetTemp.setText(String.valueOf(value) + "℃");
	}
	
	private void showFaultMinTemp(int value) {
		mTextViewMinTemp.setText(String.valueOf(value) + "℃");
	}
	
	/**
	 * Only DeviceMessage carries an AqDeviceMessage. Any exception, such as a failed cast, is
	 * swallowed so a message cannot crash the screen.
	 */
	public void newMessage(Message msg){
		try {
			if(msg.what == MessageWhat.DeviceMessage){
				AqDeviceMessage msgObj = (AqDeviceMessage) msg.obj;
				switch(msgObj.mMessageType) {
				default:
					break;
				}
			}
		} catch (Exception e) {
		}
	};
}
