/*
 * Lists the devices found on the local network, kept in the application's mLanDeviceList, and
 * marks each one as added or not added by matching its mDid against mMyDeviceList. Tapping a
 * device that is not saved asks for confirmation, then calls mApp.addDevice, rebuilds the list and
 * sends a "devicedio" broadcast. Tapping a saved device only shows a notice to connect to it from
 * the device list. The activity stores itself in mApp.mAddDeviceUi on create and clears that field
 * when the user leaves by the home arrow or the back key.
 */
package com.dalmenix.sunsunhome.www.aq;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.dalmenix.sunsunhome.www.aq.base.AqDeviceInfo;
import com.dalmenix.sunsunhome.www.aq.base.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("NewApi")
public class AddDeviceActivity extends ActionBarActivity {
	Context mContext;
	MyApplication mApp;
	AqDeviceInfo mSelectDeviceInfo; //判断想哦选择的设备
	
	ListView mListView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_device);
		getSupportActionBar().setDisplayShowHomeEnabled(false); //显示LOgo图标
		getSupportActionBar().setDisplayHomeAsUpEnabled(true); //设置向左返回箭头
	    getSupportActionBar().setDisplayShowTitleEnabled(true);
	    
	    mApp = (MyApplication)getApplication();
	    mApp.mAddDeviceUi = this;
		
	    mContext = this;
	    mSelectDeviceInfo = null;
	    
	    mListView = (ListView)findViewById(R.id.add_device_listView);
	    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
	    {
	    	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	    	{
	    		// The tap position indexes mLanDeviceList directly, so the list must match the
	    		// rows built by the last refreshDeviceList. If the list changed after that, the
	    		// tap picks the wrong device or an index out of range.
	    		mSelectDeviceInfo = mApp.mLanDeviceList.get(position);
	    		
	    		// Besides answering, deviceIsAdd copies the saved name onto the selected entry
	    		// when it finds a match.
	    		if(deviceIsAdd(mSelectDeviceInfo))
	    		{
	    			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
	    			builder.setTitle("温馨提示").setMessage("请在设备列表中连接设备！").setPositiveButton("确定", null).show();
	    		}
	    		else
	    		{
	    			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		        	builder.setTitle("添加确认").setMessage("是否添加设备？")
		    		.setPositiveButton("否", null)
		    		.setNegativeButton("是", new DialogInterface.OnClickListener()
		    		{
		    			public void onClick(DialogInterface dialog, int which) 
		    			{
		    				mApp.addDevice(mSelectDeviceInfo);
		    				// The list is rebuilt before the broadcast, so the new entry is
		    				// already shown as added.
		    				refreshDeviceList();
		    				
		    				Intent intent = new Intent("devicedio");
		        			sendBroadcast(intent);
		    			}
		    		}).show();
	    		}
	    	}
	    });
	    
	    refreshDeviceList();
	}

	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_add_device, menu);
		return true;
	}

	//响应ActionBar事件
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		int id = item.getItemId();
		
		if(id == R.id.add_device_action_settings1)
		{
			// Empties the shared LAN list itself, not just the view, so the refresh leaves the
			// screen with no rows.
			mApp.mLanDeviceList.clear();
			refreshDeviceList();
		}
		else if(id == android.R.id.home)
		{
			// The field is reset here and in onKeyDown, the two exits this activity handles
			// itself.
			mApp.mAddDeviceUi = null;
			finish();
		}
		else
		{
			result = super.onOptionsItemSelected(item);
		}
		
		return result;
	}

	//根据按键“返回”时删除界面指针	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			mApp.mAddDeviceUi = null;
		}
		
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Scans mMyDeviceList in order and compares mDid without regard to case, so "ab12" matches
	 * "AB12". On the first match it overwrites deviceInfo.mDeviceName with the saved name and
	 * stops. An empty saved list returns false. deviceInfo.mDid must be non-null.
	 */
	public boolean deviceIsAdd(AqDeviceInfo deviceInfo)
	{
		boolean result = false;
		for(int i = 0 ; i < mApp.mMyDeviceList.size() ; i++)
		{
			AqDeviceInfo d = mApp.mMyDeviceList.get(i);
			if(deviceInfo.mDid.equalsIgnoreCase(d.mDid))
			{
				//找到了
				deviceInfo.mDeviceName = d.mDeviceName;
				result = true;
				break;
			}
		}
		
		return result;
	}

	public void refreshDeviceList()
	{
		//刷新界面，一般由获取新设备事件，添加设备后刷新
		
		ArrayList<HashMap<String, Object>> listItems = new ArrayList<HashMap<String, Object>>();
		
		for(int i = 0; i < mApp.mLanDeviceList.size() ; i++ )
		{
			AqDeviceInfo deviceInfo = mApp.mLanDeviceList.get(i);
			HashMap<String, Object> map = new HashMap<String, Object>();
            
            map.put("ItemDid", "DID : "+deviceInfo.mDid);
            // deviceIsAdd runs before ItemName is read, so an added device shows its saved name.
            // Exactly one of the two state keys gets text and the other gets an empty string.
            if(deviceIsAdd(deviceInfo))
            {
            	map.put("ItemState1", "");
                map.put("ItemState2", "已添加");
            }
            else
            {
            	map.put("ItemState1", "未添加");
                map.put("ItemState2", "");
            }
            
            map.put("ItemName", deviceInfo.mDeviceName);
            map.put("ItemRightArrow", null);
            
            listItems.add(map);
		}

        // The key array and the view id array pair by position, for example ItemName with
        // textView_dev_name. Each refresh builds and sets a new adapter.
        SimpleAdapter listItemsAdapter = new SimpleAdapter(    
        		this,   
        		listItems,   
                R.layout.device_item,
                new String[] {"ItemName", "ItemDid", "ItemState1", "ItemState2", "ItemRightArrow"},   
                new int[] {R.id.textView_dev_name, R.id.textView_dev_did, R.id.textView_dev_state1, R.id.textView_dev_state2, R.id.imageView_dev_right_arrow}  
        );   
		mListView.setAdapter(listItemsAdapter);
	}

	
}
