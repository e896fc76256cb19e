package com.dalmenix.dalnovex.custome;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the product pages (MyOrderActivity): a ViewPager whose pages are chosen by the tab
 * titles above it.
 */
public class NoPreViewPager extends ViewPager {

	public NoPreViewPager(Context context) {
		super(context);
	}

	public NoPreViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
