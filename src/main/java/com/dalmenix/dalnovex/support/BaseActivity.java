package com.dalmenix.dalnovex.support;

import android.app.ProgressDialog;
import android.support.annotation.LayoutRes;

import butterknife.ButterKnife;

/**
 * Base of the dalnovex screens: the status bar and transitions of com.dalmenix.base.BaseActivity,
 * plus view fields filled by name once the content view exists, ButterKnife @Bind fields, and a
 * progress dialog.
 */
public class BaseActivity extends com.dalmenix.base.BaseActivity {

	private ProgressDialog progressDialog;

	@Override
	public void setContentView(@LayoutRes int layoutResID) {
		super.setContentView(layoutResID);
		ViewInjector.inject(this, BaseActivity.class, getWindow().getDecorView());
		ButterKnife.bind(this);
	}

	public void showProgressDialog(String msg, boolean cancelable) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setMessage(msg);
		progressDialog.setCancelable(cancelable);
		progressDialog.show();
	}

	public void closeProgressDialog() {
		progressDialog.dismiss();
	}
}
