package com.dalmenix.dalnovex.support;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import butterknife.ButterKnife;

/**
 * Base of the dalnovex dialogs: view fields filled by name (and ButterKnife @Bind fields) before
 * the subclass's onActivityCreated body runs.
 */
public class BaseDialogFragment extends DialogFragment {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View root = getView();
		if (root != null) {
			ViewInjector.inject(this, BaseDialogFragment.class, root);
			ButterKnife.bind(this, root);
		}
	}
}
