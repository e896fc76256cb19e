/*
 * Adds a device from a did, a password and a name that the user types in. While open, the activity
 * registers itself in the application's mManualAddDeviceUi, and the Up button or the Back key
 * clears that entry. The action-bar item copies the three fields into an AqDeviceInfo and accepts
 * them only if none is empty. It then calls addDevice, opens DeviceActivity, finishes, and
 * broadcasts "finish".
 */
package com.dalmenix.sunsunhome.www.aq;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dalmenix.sunsunhome.www.aq.base.AqDeviceInfo;
import com.dalmenix.sunsunhome.www.aq.base.MyApplication;

/**
 * 输入did和pass添加设备
 */
@SuppressLint("NewApi")
public class ManualAddDeviceActivity extends ActionBarActivity {

    
    MyApplication mApp;
    Context mContext;
    ManualAddDeviceActivity mThis;
    AqDeviceInfo mDeviceInfo;
    
    EditText mEditTextDid;
    EditText mEditTextPassword;
    EditText mEditTextName;
    Button mButtonDelete;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manual_add_device);
		
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	    getSupportActionBar().setDisplayShowTitleEnabled(true);
	    
		mApp = (MyApplication)getApplication();
		// This reference stays set until Up or Back clears it.
		mApp.mManualAddDeviceUi = this;
		mContext = this;
		mThis = this;
		mDeviceInfo = new AqDeviceInfo();
	    
		mEditTextDid = (EditText) findViewById(R.id.manual_add_device_editText1);
		mEditTextPassword = (EditText) findViewById(R.id.manual_add_device_editText2);
		mEditTextName = (EditText) findViewById(R.id.manual_add_device_editText3);
		// The name field is prefilled with the default name of a new AqDeviceInfo.
		mEditTextName.setText(mDeviceInfo.mDeviceName);
		// A "SendFinish" broadcast is sent every time this screen is created.
		Intent sendFinishIntent = new Intent("SendFinish");
        sendBroadcast(sendFinishIntent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_manual_add_device, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Stays true for the two items handled here, and any other item is passed to the
		// superclass.
		boolean rv = true;
		
		int id = item.getItemId();
		if (id == android.R.id.home) {
			mApp.mManualAddDeviceUi = null;
			finish();
		}else if (id == R.id.manual_add_device_action_settings1) {

			mDeviceInfo.mDeviceName = mEditTextName.getText().toString();
			mDeviceInfo.mDid = mEditTextDid.getText().toString();
			mDeviceInfo.mPassword = mEditTextPassword.getText().toString();
			
			// compareTo("") != 0 means not empty, so whitespace counts as input; a name of " "
			// passes.
			if ( (mDeviceInfo.mDeviceName.compareTo("")!=0) && (mDeviceInfo.mDid.compareTo("") != 0) && (mDeviceInfo.mPassword.compareTo("") != 0) )
			{
				mApp.addDevice(mDeviceInfo);
				
				Intent intent = new Intent(MyApplication.context, DeviceActivity.class);  
	            startActivity(intent);
	            finish();
	            
	            // This broadcast is sent after DeviceActivity is started and this activity is told
	            // to finish.
	            Intent finishIntent = new Intent("finish");
	            sendBroadcast(finishIntent);
			}
			else
			{
				Toast.makeText(mContext, "请输入有效数据", Toast.LENGTH_SHORT).show();
			}
		}else {
			rv = super.onOptionsItemSelected(item);
		}
		
		return rv;
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	// The registration is cleared before the event goes to super, which handles Back as usual.
    	if (keyCode == KeyEvent.KEYCODE_BACK)
    	{
        	mApp.mManualAddDeviceUi = null;
        	
    	}
    	return super.onKeyDown(keyCode, event);
    }
	
}
