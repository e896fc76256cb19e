/*
 * Builds a dialog's layout in code: a title, a message, and two equal-width buttons side by side.
 * A tap on either button goes to the ClickListenerInterface last passed to setClicklistener.
 * Neither tap dismisses the dialog, so the listener has to close it.
 */
package com.dalmenix.dalnovex.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with a title, a message and two buttons, reported through ClickListenerInterface.
 */
public class UIAlertView extends Dialog {

	/**
	 * Null until setClicklistener is called; taps before that do nothing.
	 */
	private ClickListenerInterface clickListenerInterface;

	public interface ClickListenerInterface {
		void doLeft();

		void doRight();
	}

	public UIAlertView(Context context, String title, String content, String leftText, String rightText) {
		super(context);
		// 16dp converted to pixels, used for the outer padding and for the gap above and below the
		// message.
		int pad = DensityUtil.dip2px(16);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		TextView titleTv = new TextView(context);
		titleTv.setText(title);
		titleTv.setTextSize(18);
		root.addView(titleTv);
		TextView contentTv = new TextView(context);
		contentTv.setText(content);
		contentTv.setPadding(0, pad, 0, pad);
		root.addView(contentTv);
		LinearLayout buttons = new LinearLayout(context);
		Button left = new Button(context);
		left.setText(leftText);
		Button right = new Button(context);
		right.setText(rightText);
		// Width 0 with weight 1 on both buttons splits the row's width evenly between them.
		buttons.addView(left, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(right, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListenerInterface != null) {
					clickListenerInterface.doLeft();
				}
			}
		});
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListenerInterface != null) {
					clickListenerInterface.doRight();
				}
			}
		});
		setContentView(root);
	}

	public void setClicklistener(ClickListenerInterface clickListenerInterface) {
		this.clickListenerInterface = clickListenerInterface;
	}
}
