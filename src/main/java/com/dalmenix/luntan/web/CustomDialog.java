package com.dalmenix.luntan.web;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

/**
 * A dialog showing the given layout; the subclass finds and fills its views in initViews().
 */
public abstract class CustomDialog extends Dialog {
	private int layoutRes;

	public CustomDialog(Context context, int layoutRes) {
		super(context);
		this.layoutRes = layoutRes;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutRes);
		initViews();
	}

	public abstract void initViews();

	public void closeDialog() {
		dismiss();
	}
}
