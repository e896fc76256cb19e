// Stand-in of the QQ SDK's Tencent, acting as QQ installed on the phone: login answers through the listener with this install's openid and access_token, shareToQQ completes.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
	private static final long EXPIRES_IN = 7776000L;

	private final String appId;
	private final Context context;
	private String accessToken;
	private long expiresAt;

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId, context.getApplicationContext());
	}

	private Tencent(String appId, Context context) {
		this.appId = appId;
		this.context = context;
	}

	public boolean isSessionValid() {
		return accessToken != null && System.currentTimeMillis() < expiresAt;
	}

	/** QQ answers after it returns to the app: the listener is called on the main thread. */
	public int login(Activity activity, String scope, final IUiListener listener) {
		SharedPreferences sp = context.getSharedPreferences("tencent_" + appId, Context.MODE_PRIVATE);
		String openid = sp.getString("openid", null);
		if (openid == null) {
			openid = UUID.randomUUID().toString().replace("-", "").toUpperCase();
			sp.edit().putString("openid", openid).putString("access_token", UUID.randomUUID().toString()
					.replace("-", "").toUpperCase()).apply();
		}
		accessToken = sp.getString("access_token", null);
		expiresAt = System.currentTimeMillis() + EXPIRES_IN * 1000;
		final JSONObject response = new JSONObject();
		try {
			response.put("ret", 0).put("openid", openid).put("access_token", accessToken)
					.put("expires_in", EXPIRES_IN);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		answer(listener, response);
		return 0;
	}

	public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
		final JSONObject response = new JSONObject();
		try {
			response.put("ret", 0);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		answer(listener, response);
	}

	private static void answer(final IUiListener listener, final JSONObject response) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(response);
			}
		});
	}

	/** The QQ app bar is a page inside QQ; nothing comes back to the app from it. */
	public void startAppbar(Activity activity, String page) {
	}

	/** Login and share answer through their listeners directly, so no activity result is QQ's. */
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		return false;
	}

	public static void handleResultData(Intent data, IUiListener listener) {
	}
}
