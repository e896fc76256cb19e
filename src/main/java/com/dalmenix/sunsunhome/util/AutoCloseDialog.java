/*
 * Dismisses a given dialog after a delay.
 */
package com.dalmenix.sunsunhome.util;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

/**
 * Closes a dialog after a delay.
 */
public class AutoCloseDialog {
	private Dialog mDialog;

	public AutoCloseDialog(Dialog dialog) {
		mDialog = dialog;
	}

	public void show(int millis) {
		// Posting to the main looper runs the dismiss on the UI thread from any calling thread;
		// the isShowing check skips a dialog already closed.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}
		}, millis);
	}
}
