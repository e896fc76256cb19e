/*
 * Posts a notification titled with the app name and showing the given text; tapping it opens
 * StartActivity in a new task and then dismisses the notification.
 */
package com.dalmenix.sunsunhome.www.aq;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Shows a device push message (the text of a Getui pass-through message) as a notification; a tap
 * opens the device part.
 */
public class AqMessageNotification {

	public static void notify(Context context, String text, int id) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		String title = context.getString(R.string.app_name);
		Notification.Builder builder;
		// From Android 8 a notification must name a channel, so the "aq" channel is created before
		// the builder uses it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			nm.createNotificationChannel(new NotificationChannel("aq", title, NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, "aq");
		} else {
			builder = new Notification.Builder(context);
		}
		Intent intent = new Intent(context, StartActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The id doubles as the pending intent's request code, so notifications with different ids
		// get separate intents, while the same id updates the intent and replaces the earlier
		// notification.
		builder.setSmallIcon(R.drawable.ic_launcher).setContentTitle(title).setContentText(text).setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, id, intent,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		nm.notify(id, builder.build());
	}
}
