/*
 * Shows a short toast through the application context.
 */
package com.dalmenix.homesensen.alert;

import android.widget.Toast;

import com.dalmenix.dalnovex.application.App;

/** Shows a short toast. */
public class ByAlert {

	/**
	 * The application context lets this run without an activity at hand.
	 */
	public static void alert(String msg) {
		Toast.makeText(App.ctx, msg, Toast.LENGTH_SHORT).show();
	}
}
