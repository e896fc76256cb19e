// Stand-in of Umeng push's UmengMessageHandler: a delivered message goes to dealWithCustomMessage or, shown as a notification, to dealWithNotificationMessage.
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

	public void handleMessage(Context context, UMessage msg) {
		if (UMessage.DISPLAY_TYPE_CUSTOM.equals(msg.display_type)) {
			dealWithCustomMessage(context, msg);
		} else {
			dealWithNotificationMessage(context, msg);
		}
	}

	public void dealWithCustomMessage(Context context, UMessage msg) {
	}

	/** Shows the message; tapping it hands it to the click handler (PushAgent's receiver). */
	public void dealWithNotificationMessage(Context context, UMessage msg) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(msg.getRaw().toString().hashCode(), getNotification(context, msg));
	}

	@SuppressWarnings("deprecation")
	public Notification getNotification(Context context, UMessage msg) {
		Intent click = new Intent(PushAgent.clickAction(context)).setPackage(context.getPackageName())
				.putExtra(PushAgent.EXTRA_MESSAGE, msg.getRaw().toString());
		PendingIntent pi = PendingIntent.getBroadcast(context, msg.getRaw().toString().hashCode(), click,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		int icon = context.getApplicationInfo().icon;
		return new Notification.Builder(context)
				.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
				.setContentTitle(msg.title).setContentText(msg.text)
				.setDefaults(PushAgent.getInstance(context).playsSound() ? Notification.DEFAULT_SOUND : 0)
				.setContentIntent(pi).setAutoCancel(true).build();
	}
}
