// Stand-in of Umeng push's PushAgent: keeps the app's handlers and the push state of this install (enabled, registration id, aliases); deliver(json) hands a message from the push service to the handlers as the SDK does on a device.
package com.umeng.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.message.entity.UMessage;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class PushAgent {
	static final String KEY_REGISTRATION_ID = "registration_id";
	static final String EXTRA_MESSAGE = "umeng_message";
	private static PushAgent instance;

	private final Context context;
	private boolean debugMode;
	private int notificationPlaySound;
	private UmengMessageHandler messageHandler = new UmengMessageHandler();
	private UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler();

	public static synchronized PushAgent getInstance(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (instance == null || instance.context != app) instance = new PushAgent(app);
		return instance;
	}

	private PushAgent(Context context) {
		this.context = context;
		// A tapped notification comes back here and goes to the click handler.
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				try {
					clickHandler.handleMessage(c, new UMessage(new JSONObject(intent.getStringExtra(EXTRA_MESSAGE))));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new IntentFilter(clickAction(context)), Context.RECEIVER_NOT_EXPORTED);
	}

	static String clickAction(Context context) {
		return context.getPackageName() + ".umeng.NOTIFICATION_CLICK";
	}

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
	}

	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}

	public void setMessageHandler(UmengMessageHandler handler) {
		messageHandler = handler;
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
		clickHandler = handler;
	}

	public void setNotificationPlaySound(int mode) {
		notificationPlaySound = mode;
	}

	/** 1: the SDK plays the notification sound; 0 (the server decides) and 2: it stays silent here. */
	boolean playsSound() {
		return notificationPlaySound == 1;
	}

	public void onAppStart() {
		if (debugMode) Log.d("PushAgent", "app start");
	}

	public boolean isEnabled() {
		return prefs(context).getBoolean("enabled", false);
	}

	/** Turns push on; the registration id is made once per install. */
	public void enable(IUmengRegisterCallback callback) {
		String id = UmengRegistrar.getRegistrationId(context);
		if (id.isEmpty()) id = UUID.randomUUID().toString().replace("-", "");
		prefs(context).edit().putBoolean("enabled", true).putString(KEY_REGISTRATION_ID, id).apply();
		if (callback != null) callback.onRegistered(id);
	}

	public void disable(IUmengUnregisterCallback callback) {
		prefs(context).edit().putBoolean("enabled", false).apply();
		if (callback != null) callback.onUnregistered(UmengRegistrar.getRegistrationId(context));
	}

	/** Binds this device to alias under type, replacing the alias it had under that type. */
	public boolean setExclusiveAlias(String alias, String type) {
		prefs(context).edit().putString("alias_" + type, alias).apply();
		return true;
	}

	public boolean deleteAlias(String alias, String type) {
		SharedPreferences p = prefs(context);
		if (!alias.equals(p.getString("alias_" + type, null))) return false;
		p.edit().remove("alias_" + type).apply();
		return true;
	}

	/**
	 * A message from the push service (its JSON) reaches the message handler on the main thread,
	 * as on a device; nothing arrives while push is disabled.
	 */
	public boolean deliver(String json) throws JSONException {
		if (!isEnabled()) return false;
		final UMessage msg = new UMessage(new JSONObject(json));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				messageHandler.handleMessage(context, msg);
			}
		});
		return true;
	}
}
