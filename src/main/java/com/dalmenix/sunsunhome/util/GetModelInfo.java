/*
 * Reports the active network's kind and the app's version name as text, reading connectivity
 * through the application context held in MyApplication.context and package details through the
 * context passed in.
 */
package com.dalmenix.sunsunhome.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dalmenix.sunsunhome.www.aq.base.MyApplication;

/**
 * Facts about the phone and the app for the logs.
 */
public class GetModelInfo {

	/** "WIFI", "MOBILE" (or the mobile subtype name), or "NONE". */
	public static String GetNetworkType() {
		ConnectivityManager cm = (ConnectivityManager) MyApplication.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null || !ni.isConnected()) {
			return "NONE";
		}
		if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
			return "WIFI";
		}
		String sub = ni.getSubtypeName();
		// A mobile link whose subtype name is null or empty is reported as plain "MOBILE".
		return sub == null || sub.length() == 0 ? "MOBILE" : sub;
	}

	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// A package name the package manager does not know gives an empty string instead of an
			// exception.
			return "";
		}
	}
}
