/*
 * Handles push broadcasts: for action 10001 the payload bytes are decoded with the default charset
 * and shown as a notification. Other actions, a missing payload and any failure while notifying
 * are ignored.
 */
package com.dalmenix.sunsunhome.www.aq.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dalmenix.sunsunhome.www.aq.AqMessageNotification;

/**
 * 推送消息接收
 */
public class PushDemoReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		System.out.println(bundle + ">>>>>>>>>>>>>>>>>>>");
		switch (bundle.getInt("action")) {
		/** 消息透传 */
		case 10001:
			byte[] payload = bundle.getByteArray("payload");
			if (payload != null) {
				try {
					String data = new String(payload);
					AqMessageNotification.notify(context, data, 0);
				} catch (Exception e) {
				}
			}
			break;
		default:
			break;
		}
	}
}
