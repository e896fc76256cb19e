package com.welrero;

import android.content.Context;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * The slide menu HomeEnglishActivity declares: the sliding menu view (menu behind, content above).
 */
public class SlideMenu extends SlidingMenu {

	public SlideMenu(Context context) {
		super(context);
	}
}
