// Stand-in of the Getui push SDK's PushManager: starts the SDK (its context and database) and gives this install's client id.
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.igexin.push.core.f;

import java.util.UUID;

public class PushManager {
	private static final PushManager instance = new PushManager();

	public static PushManager getInstance() {
		return instance;
	}

	public void initialize(Context context) {
		f.a().init(context.getApplicationContext());
	}

	/** Push is on from initialize; no Getui message ever comes to this stand-in. */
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
}
