// Stand-in of Umeng push's UmengNotificationClickHandler: a tapped notification is handled by its after_open (go_activity, go_custom, else the app is opened).
package com.umeng.message;

import android.content.Context;
import android.content.Intent;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

	public void handleMessage(Context context, UMessage msg) {
		if ("go_activity".equals(msg.after_open)) {
			openActivity(context, msg);
		} else if ("go_custom".equals(msg.after_open)) {
			dealWithCustomAction(context, msg);
		} else {
			launchApp(context, msg);
		}
	}

	public void dealWithCustomAction(Context context, UMessage msg) {
	}

	/** Starts the activity class the message names, with its extras. */
	public void openActivity(Context context, UMessage msg) {
		Intent intent = new Intent().setClassName(context, msg.activity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		for (String key : msg.extra.keySet()) intent.putExtra(key, msg.extra.get(key));
		context.startActivity(intent);
	}

	public void launchApp(Context context, UMessage msg) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (intent != null) context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
