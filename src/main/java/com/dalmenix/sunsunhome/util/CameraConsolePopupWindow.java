/*
 * Full-width settings popup inflated from camera_console_pop_menu. All seven items, cancel
 * included, go to the caller's listener, which tells them apart by id and must dismiss the popup
 * itself.
 */
package com.dalmenix.sunsunhome.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dalmenix.sunsunhome.www.aq.R;

/**
 * The device console's settings popup; the caller tells the items apart by view id.
 */
public class CameraConsolePopupWindow extends PopupWindow {

	public CameraConsolePopupWindow(Activity context, View.OnClickListener itemOnclick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View menuView = inflater.inflate(R.layout.camera_console_pop_menu, null);
		int[] ids = { R.id.tvSttring, R.id.tvUpdate, R.id.pick_upgrade, R.id.pick_Delete, R.id.pick_share,
				R.id.pick_feedback, R.id.camera_cancel };
		// Every id must exist in this layout, or findViewById returns null and the constructor
		// throws.
		for (int id : ids) {
			menuView.findViewById(id).setOnClickListener(itemOnclick);
		}
		setContentView(menuView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// A non-null, nearly transparent background together with setFocusable lets a touch
		// outside or the back key close the popup.
		setBackgroundDrawable(new ColorDrawable(0x0b000000));
	}
}
