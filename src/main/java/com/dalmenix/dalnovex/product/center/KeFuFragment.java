package com.dalmenix.dalnovex.product.center;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmenix.dalnovex.support.BaseFragment;
import com.dalmenix.sunsunhome.R;

/**
 * The customer-service tab of a product's page: the notes the host received with the product.
 */
public class KeFuFragment extends BaseFragment {
	TextView notes;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_kefu, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		notes.setText(getActivity().getIntent().getStringExtra("notes"));
	}
}
