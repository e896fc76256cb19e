package com.dalmenix.dalnovex.support;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import butterknife.ButterKnife;

/**
 * Base of the dalnovex fragments: view fields filled by name (and ButterKnife @Bind fields) before
 * the subclass's onActivityCreated body runs, or from a given root with smartInject.
 */
public class BaseFragment extends Fragment {

	private ProgressDialog progressDialog;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		smartInject(getView());
	}

	public void smartInject(View root) {
		if (root != null) {
			ViewInjector.inject(this, BaseFragment.class, root);
			ButterKnife.bind(this, root);
		}
	}

	public void showProgressDialog(String msg, boolean cancelable) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(getActivity());
		}
		progressDialog.setMessage(msg);
		progressDialog.setCancelable(cancelable);
		progressDialog.show();
	}

	public void closeProgressDialog() {
		progressDialog.dismiss();
	}
}
