/*
 * A LinearLayout with no added behaviour. Its XML constructor only forwards context and
 * attributes.
 */
package com.dalmenix.dalnovex.luntan.news;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The post editor's content column.
 */
public class InterceptLinearLayout extends LinearLayout {

	public InterceptLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
