/*
 * Full-width popup menu with two items that forward clicks to the caller's listener and a cancel
 * item that closes it. Touches released above the inner camera_layout container also close it.
 */
package com.dalmenix.dalnovex.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalmenix.sunsunhome.R;

public class CameraPopupWindowAPI extends PopupWindow {

	private View cameraMenuView;
	private TextView open_baidu,open_gaode,camera_can;

	public CameraPopupWindowAPI(final Activity context,View.OnClickListener itemOnclick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		cameraMenuView = inflater.inflate(R.layout.camera_pop_menu, null);

		open_baidu = (TextView) cameraMenuView
				.findViewById(R.id.open_baidu);
        open_gaode = (TextView) cameraMenuView
                .findViewById(R.id.open_gaode);
		camera_can = (TextView) cameraMenuView
				.findViewById(R.id.camera_can);

		// 取消按钮
		camera_can.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dismiss();
			}
		});
		open_baidu.setOnClickListener(itemOnclick);
        open_gaode.setOnClickListener(itemOnclick);

		setContentView(cameraMenuView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		// Focusable, so the popup takes focus while it is shown.
		setFocusable(true);

		// Black with alpha 0x0b, nearly transparent.
		ColorDrawable dw = new ColorDrawable(0x0b000000);

		setBackgroundDrawable(dw);

		cameraMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// The container's top edge, in the content view's coordinates, is compared with
				// the touch Y; a release above it dismisses.
				int height = cameraMenuView.findViewById(R.id.camera_layout)
						.getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true consumes each touch that reaches the content view itself.
				return true;
			}
		});
	}
}
