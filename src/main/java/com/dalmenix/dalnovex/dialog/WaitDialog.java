package com.dalmenix.dalnovex.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/** A "please wait" dialog shown while a post is sent. */
public class WaitDialog extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setMessage("请稍候...");
		setCancelable(false);
		return dialog;
	}
}
