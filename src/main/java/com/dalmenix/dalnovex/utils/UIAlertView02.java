package com.dalmenix.dalnovex.utils;

import android.content.Context;

/** UIAlertView with the message given before the title. */
public class UIAlertView02 extends UIAlertView {

	public UIAlertView02(Context context, String content, String title, String leftText, String rightText) {
		super(context, title, content, leftText, rightText);
	}
}
