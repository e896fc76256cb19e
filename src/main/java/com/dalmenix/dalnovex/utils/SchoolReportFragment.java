/*
 * Popup built from add_popup_dialog that adds a list of rows. The constructor fills the static
 * list from spand and inflates one item_lsit row per entry into linTwo. open_camera clicks go to
 * the caller's listener. The popup closes on cancel or on a touch released above camera_layout.
 */
package com.dalmenix.dalnovex.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalmenix.sunsunhome.R;

import java.util.ArrayList;

/**
 * Popup with one row per entry from UtilPhoneNum.getNumbers for spand, one action item, and a
 * cancel item.
 */
public class SchoolReportFragment extends PopupWindow {

	private View cameraMenuView;
	private TextView open_camera;
	private TextView camera_cancel_tv;
	private LinearLayout linTwo;
	public Spanned spand;
	/**
	 * Used as the row loop counter; afterwards it equals the number of rows.
	 */
	public int i;
	/**
	 * Static, so every instance shares it; each construction reassigns it.
	 */
	public static ArrayList list;

	public SchoolReportFragment(final Activity context,
			View.OnClickListener itemOnclick, Spanned spand) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		cameraMenuView = inflater.inflate(R.layout.add_popup_dialog, null);
		open_camera = (TextView) cameraMenuView
				.findViewById(R.id.open_camera);
		linTwo=(LinearLayout) cameraMenuView.findViewById(R.id.linTwo);
		camera_cancel_tv = (TextView) cameraMenuView
				.findViewById(R.id.camera_cancel_tv);
		list=new ArrayList<String>();
		
		// The returned list, not necessarily the one passed in, becomes the shared list.
		list=UtilPhoneNum.getNumbers(list, spand);
		
	    
		 for(i=0;i<list.size();i++)
		 {  
			   View views=LayoutInflater.from(context).inflate(R.layout.item_lsit, null);
			   TextView textView=(TextView) views.findViewById(R.id.textView1);
			   // Concatenating with an empty string turns any element, null included, into text.
			   textView.setText(list.get(i)+"");
			   linTwo.addView(views);
			   System.out.println("hahahhahaah"+list.get(i));
			  }
	
		camera_cancel_tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dismiss();
			}
		});
		open_camera.setOnClickListener(itemOnclick);

		setContentView(cameraMenuView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		setFocusable(true);

		// Black with alpha 0x0b, nearly transparent, as in the camera popup.
		ColorDrawable dw = new ColorDrawable(0x0b000000);

		setBackgroundDrawable(dw);

		cameraMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// A release above camera_layout's top dismisses; returning true consumes touches
				// that reach the content view.
				int height = cameraMenuView.findViewById(R.id.camera_layout)
						.getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
	}
}
