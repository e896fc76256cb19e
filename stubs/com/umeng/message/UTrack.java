// Stand-in of Umeng push's UTrack: the click/dismiss statistics of messages, written to the log instead of Umeng's servers.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.entity.UMessage;

public class UTrack {
	private static UTrack instance;

	public static synchronized UTrack getInstance(Context context) {
		if (instance == null) instance = new UTrack();
		return instance;
	}

	public void trackMsgClick(UMessage msg) {
		Log.i("UTrack", "click " + msg);
	}

	public void trackMsgDismissed(UMessage msg) {
		Log.i("UTrack", "dismissed " + msg);
	}
}
