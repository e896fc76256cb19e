package com.dalmenix.dalnovex.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dalmenix.sunsunhome.R;

/**
 * Bottom popup for adding a photo, built like CameraPopupWindowAPI: take a picture (open_camera) or
 * pick from the gallery (pick_image), both handed to the caller's listener; cancel closes it.
 */
public class CameraPopupWindow extends PopupWindow {

	public CameraPopupWindow(Activity context, View.OnClickListener itemOnclick) {
		super(context);
		View menuView = LayoutInflater.from(context).inflate(R.layout.camera_pop_photo, null);
		menuView.findViewById(R.id.open_camera).setOnClickListener(itemOnclick);
		menuView.findViewById(R.id.pick_image).setOnClickListener(itemOnclick);
		menuView.findViewById(R.id.camera_can).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(menuView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0x0b000000));
	}
}
