/*
 * Renames the device held in mApp.mEditDeviceInfo, which must be set before this screen opens. The
 * name field is prefilled from it; saving writes the edited text back into the same object, hands
 * it to mApp.addDevice and closes, while the back image closes without changes.
 */
package com.dalmenix.sunsunhome.www.aq;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmenix.base.BaseActivity;
import com.dalmenix.sunsunhome.www.aq.base.MyApplication;

public class UpdateDeviceActivity extends BaseActivity{
	private EditText mEditTextName;
	private Button btn_seav;
	MyApplication mApp;
	private ImageView  updateback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_device_name);
        mApp = (MyApplication) getApplication();
        mEditTextName = (EditText)findViewById(R.id.edit_device_editText1);
        btn_seav = (Button)findViewById(R.id.btn_seav);
        // mEditDeviceInfo is read without a null check, so opening this screen without it set
        // throws NullPointerException.
        mEditTextName.setText(mApp.mEditDeviceInfo.mDeviceName);

        updateback = (ImageView) findViewById(R.id.updateback);
        updateback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UpdateDeviceActivity.this.finish();
            }
        });

        btn_seav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSend();
            }
        });
    }

    public void onSend(){
        // The toast appears before the name is written or addDevice runs.
        OnToast("修改成功!", MyApplication.context);
        // Any text, including an empty string, is taken as the new name.
        mApp.mEditDeviceInfo.mDeviceName = mEditTextName.getText().toString();
        mApp.addDevice(mApp.mEditDeviceInfo);
        finish();
    }
    protected void OnToast(String message, Context context) {

        // Inflating with a null parent works here because the view becomes the toast's own root;
        // the toast is centered on screen.
        View toastRoot = LayoutInflater.from(context).inflate(R.layout.toast, null);
        Toast toast = new Toast(context);
        toast.setView(toastRoot);
        TextView tv = (TextView) toastRoot.findViewById(R.id.toast_notice);
        tv.setText(message);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
