/*
 * Stacks a centre-cropped thumbnail that fills the cell and a small tick box in the top end
 * corner. setSelectViewSelected keeps the view's selected state and the tick's visibility in step.
 */
package com.dalmenix.dalnovex.custome;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/** A photo-picker cell: the thumbnail iv, with a tick shown while it is selected. */
public class SelectImageView extends FrameLayout {

	/**
	 * Public so callers load the thumbnail into it directly.
	 */
	public ImageView iv;
	private final TextView tick;

	public SelectImageView(Context context) {
		super(context);
		iv = new ImageView(context);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(iv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		tick = new TextView(context);
		tick.setText("✓");
		tick.setTextColor(0xFFFFFFFF);
		tick.setBackgroundColor(0xFF2E7D32);
		tick.setGravity(Gravity.CENTER);
		// A 24dp square converted to pixels.
		int size = (int) (24 * context.getResources().getDisplayMetrics().density);
		addView(tick, new LayoutParams(size, size, Gravity.TOP | Gravity.END));
		// Starts unselected, with the tick hidden.
		setSelectViewSelected(false);
	}

	public void setSelectViewSelected(boolean selected) {
		setSelected(selected);
		tick.setVisibility(selected ? VISIBLE : GONE);
	}
}
