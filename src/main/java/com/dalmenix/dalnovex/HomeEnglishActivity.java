/*
 * Shows an English home screen by setting the activity_english_view layout and placing one
 * inflated item_english_home view inside ll_content.
 */
package com.dalmenix.dalnovex;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dalmenix.dalnovex.support.BaseActivity;
import com.dalmenix.sunsunhome.R;
import com.welrero.SlideMenu;

public class HomeEnglishActivity extends BaseActivity implements
		View.OnClickListener {
	private SlideMenu slideMenu;
	private boolean isbutton = false;
	private LayoutInflater inflater;
	private View view;
	private LinearLayout ll_content;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_english_view);
		inflater = LayoutInflater.from(this);
		view = inflater.inflate(R.layout.item_english_home,
				null);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		// Clearing ll_content first leaves the inflated view as its only child, even if the layout
		// already holds other views.
		ll_content.removeAllViews();
		ll_content.addView(view);
	}

	@Override
	public void onClick(View v) {

	}

}
