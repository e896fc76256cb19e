package com.dalmenix.dalnovex.web.ui;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dalmenix.dalnovex.support.BaseActivity;
import com.dalmenix.sunsunhome.R;

/**
 * Shows the saved picture whose file path is the extra "urlimg"; a tap closes it.
 */
public class ImageShower extends BaseActivity implements View.OnClickListener {
	ImageView img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_shower);
		img.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("urlimg")));
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
