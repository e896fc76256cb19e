/*
 * Keeps the latest connectivity kind in mType. register() subscribes this receiver to
 * connectivity-change broadcasts. Each broadcast re-reads the active network. mType stays UNKNOWN
 * until the first broadcast arrives.
 */
package com.dalmenix.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Follows the phone's network state (ConnectivityType) from the connectivity broadcasts.
 */
public class NetStateManager extends BroadcastReceiver {
	private ConnectivityType mType = ConnectivityType.UNKNOWN;

	public void register(Context context) {
		context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		NetworkInfo ni = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// No active network and a present but unconnected network both count as OFFLINE. Any
		// connected type other than Wi-Fi falls to MOBILE.
		if (ni == null || !ni.isConnected()) {
			mType = ConnectivityType.OFFLINE;
		} else if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
			mType = ConnectivityType.WIFI;
		} else {
			mType = ConnectivityType.MOBILE;
		}
	}
}
