package com.dalmenix.sunsunhome.util;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dalmenix.sunsunhome.R;

/**
 * Bottom popup of the add-device screen, built like com.dalmenix.dalnovex.utils.CameraPopupWindowAPI:
 * network configuration, LAN search, manual add and cancel, all handed to the caller's listener.
 */
public class CameraPopupWindow extends PopupWindow {

	public CameraPopupWindow(Activity context, View.OnClickListener itemOnclick) {
		super(context);
		View menuView = LayoutInflater.from(context).inflate(R.layout.camera_pop_add_device, null);
		menuView.findViewById(R.id.open_configuration).setOnClickListener(itemOnclick);
		menuView.findViewById(R.id.open_camera).setOnClickListener(itemOnclick);
		menuView.findViewById(R.id.pick_image).setOnClickListener(itemOnclick);
		menuView.findViewById(R.id.camera_cancel_tv).setOnClickListener(itemOnclick);
		setContentView(menuView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0x0b000000));
	}
}
