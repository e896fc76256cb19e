// Stand-in of the Getui push SDK's PushManager: starts the SDK (its context and database) and gives this install's client id; deliver(payload) hands a pass-through message from the push service to the app as the SDK does on a device.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.igexin.push.core.f;

import java.util.UUID;

public class PushManager {
	private static final PushManager instance = new PushManager();

	private Context context;

	public static PushManager getInstance() {
		return instance;
	}

	public void initialize(Context context) {
		this.context = context.getApplicationContext();
		f.a().init(this.context);
	}

	/** Push is on from initialize. */
	public void turnOnPush(Context context) {
	}

	/** Made once per install, as Getui registers a device once. */
	public String getClientid(Context context) {
		SharedPreferences sp = context.getSharedPreferences("getui", Context.MODE_PRIVATE);
		String id = sp.getString("clientid", null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("clientid", id).apply();
		}
		return id;
	}

	/**
	 * A pass-through message (action 10001 with its payload) broadcast to the app's receiver for
	 * "com.igexin.sdk.action." + the manifest's PUSH_APPID; false before initialize.
	 */
	public boolean deliver(byte[] payload) throws PackageManager.NameNotFoundException {
		if (context == null) return false;
		String appId = context.getPackageManager().getApplicationInfo(context.getPackageName(),
				PackageManager.GET_META_DATA).metaData.getString("PUSH_APPID");
		context.sendBroadcast(new Intent("com.igexin.sdk.action." + appId).setPackage(context.getPackageName())
				.putExtra("action", 10001).putExtra("payload", payload));
		return true;
	}
}
