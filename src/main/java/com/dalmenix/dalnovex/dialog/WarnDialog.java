/*
 * Shows a dialog with a title, a message, agree and refuse buttons and a toggleable check box, and
 * reports the chosen button plus the check box state to a listener. The title, message and
 * listener come from the three-argument constructor. They are saved into the instance-state bundle
 * and read back in onActivityCreated, so a recreated dialog shows the same text and calls the same
 * listener. The listener type extends Serializable so that it can be stored with putSerializable.
 */
package com.dalmenix.dalnovex.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmenix.dalnovex.support.BaseDialogFragment;
import com.dalmenix.sunsunhome.R;

import java.io.Serializable;

public class WarnDialog extends BaseDialogFragment {

	LinearLayout checkBox;
	TextView titleTv, msgTv;
	View agree, refuse;
	String title, msg;
	OnDialogSelectListener listener;

	/**
	 * The framework uses this no-argument constructor when it recreates the fragment; the fields
	 * are then filled from the saved bundle.
	 */
	public WarnDialog(){
		
	}
	
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("title", title);
		outState.putString("msg", msg);
		// For the bundle to be written, the listener and everything it references must be
		// serializable.
		outState.putSerializable("listener", listener);
		
	}
	
	public WarnDialog(String title, String msg, OnDialogSelectListener listener){
		this.title = title;
		this.msg = msg;
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.dialog_warn, null);
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The box starts selected each time the view is set up. The reported value is its selected
		// flag, not a checked state.
		checkBox.setSelected(true);
		// After recreation the constructor has not run, so the title, message and listener are
		// restored here before they are shown.
		if (savedInstanceState!=null) {
			title = savedInstanceState.getString("title");
			msg = savedInstanceState.getString("msg");
			listener =(OnDialogSelectListener)savedInstanceState.getSerializable("listener");
		}
		titleTv.setText(title);
		msgTv.setText(msg);
		checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setSelected(!v.isSelected());

			}
		});
		agree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes before the listener runs, and any exception from the listener
				// is caught and printed inside the click handler.
				dismiss();
				if (listener != null) {
					try {
						listener.onDialoSelect(true, checkBox.isSelected());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		refuse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					try {
						listener.onDialoSelect(false, checkBox.isSelected());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * isAgreed is true for agree and false for refuse; isChecked is the box's selected flag at the
	 * moment of the click.
	 */
	public interface OnDialogSelectListener extends Serializable{
		public void onDialoSelect(boolean isAgreed, boolean isChecked);
	}

}
