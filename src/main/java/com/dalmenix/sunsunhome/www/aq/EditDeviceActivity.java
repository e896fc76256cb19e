/*
 * Shows the device held in mApp.mEditDeviceInfo (its name, its did and a masked password) and lets
 * the user rename it, delete it or reveal the password. A rename takes effect only through the
 * action-bar save item, which writes the edited name into mEditDeviceInfo and passes it to
 * mApp.addDevice. Delete asks for confirmation first, then calls mApp.removeDevice. The activity
 * registers itself in mApp.mEditDeviceUi and clears that entry on home or back.
 */
package com.dalmenix.sunsunhome.www.aq;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.dalmenix.sunsunhome.www.aq.base.MyApplication;

@SuppressLint("NewApi")
public class EditDeviceActivity extends ActionBarActivity {
	
	MyApplication mApp;
	
	TextView mTextViewName;
	TextView mTextViewDid;
	EditText mEditTextName;
	Button mButtonDelete;
	EditText mEditTextPassword;
	CheckBox mCheckBoxPassword;
	
	Context mContext;
	EditDeviceActivity mThis;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_device);
		
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		
		mApp = (MyApplication)this.getApplication();
		mApp.mEditDeviceUi = this;
		
		if(mApp.mEditDeviceInfo == null) {
			this.finish();
			return;
		}
		
		mContext = this;
		// Kept so the anonymous listeners below can reach the activity and use it as the dialog
		// context.
		mThis = this;
		
		mTextViewName = (TextView)this.findViewById(R.id.edit_device_textView1);
		mTextViewDid = (TextView)this.findViewById(R.id.edit_device_textView2);
		mEditTextName = (EditText)this.findViewById(R.id.edit_device_editText1);
		mButtonDelete = (Button)this.findViewById(R.id.edit_device_button1);
		mEditTextPassword = (EditText)this.findViewById(R.id.edit_device_editText2);
		mCheckBoxPassword = (CheckBox)this.findViewById(R.id.edit_device_checkBox1);
		
		// The name fills both the editable field and the header text; the header does not follow
		// edits.
		mEditTextName.setText(mApp.mEditDeviceInfo.mDeviceName);
		mTextViewName.setText(mApp.mEditDeviceInfo.mDeviceName);
		mTextViewDid.setText(mApp.mEditDeviceInfo.mDid);
		// the password field is read-only and masked until the checkbox is ticked
		mEditTextPassword.setKeyListener(null);
		mEditTextPassword.setText("********");
		
		mButtonDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The negative button performs the delete; the positive button has no listener and
				// only closes the dialog.
				new AlertDialog.Builder(mContext)
				.setTitle("删除确认").setMessage("是否删除设备？")
				.setPositiveButton("否", null)
				.setNegativeButton("是", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Removes the shared mEditDeviceInfo entry, then closes the screen without
						// saving any edited name.
						mApp.removeDevice(mApp.mEditDeviceInfo);
						mThis.finish();
					}
				}).show();
			}
		});
		
		mCheckBoxPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Toggles the field between the stored password and the fixed mask; no key
				// listener is set, so the revealed text still cannot be edited.
				if(isChecked) {
					mEditTextPassword.setText(mApp.mEditDeviceInfo.mPassword);
				}
				else {
					mEditTextPassword.setText("********");
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_edit_device, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Stays true for the two items handled here; other items take their result from the
		// superclass.
		boolean result = true;
		
		int id = item.getItemId();
		if(id == android.R.id.home) {
			mApp.mEditDeviceUi = null;
			this.finish();
		}
		else if(id == R.id.edit_device_action_settings1) {
			// The edited name is written into the shared mEditDeviceInfo before addDevice, so the
			// shared object holds the new name even apart from that call.
			mApp.mEditDeviceInfo.mDeviceName = mEditTextName.getText().toString();
			mApp.addDevice(mApp.mEditDeviceInfo);
			this.finish();
		}
		else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			// Clears the registration but still passes the key on to the default handling.
			mApp.mEditDeviceUi = null;
		}
		return super.onKeyDown(keyCode, event);
	}
}
