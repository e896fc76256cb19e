// Stand-in of the SlidingMenu library's SlidingMenu: a frame with the menu behind and the content above; opening shows the menu and slides the content aside.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	private View menu;
	private View content;
	private int mode = LEFT;
	private int behindOffset;
	private int shadowWidth;
	private Drawable shadow;
	private float fadeDegree;
	private float behindScrollScale;
	private int touchModeAbove = TOUCHMODE_MARGIN;

	public SlidingMenu(Context context) {
		super(context);
	}

	public void setContent(View view) {
		if (content != null) removeView(content);
		content = view;
		addView(view);
	}

	public void setMenu(View view) {
		if (menu != null) removeView(menu);
		menu = view;
		view.setVisibility(View.GONE);
		addView(view, 0);
		layoutMenu();
	}

	/** The menu takes the whole width but the behind offset, on the side the mode names. */
	private void layoutMenu() {
		if (menu == null) return;
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				mode == LEFT ? Gravity.LEFT : Gravity.RIGHT);
		if (mode == LEFT) lp.rightMargin = behindOffset; else lp.leftMargin = behindOffset;
		menu.setLayoutParams(lp);
	}

	public boolean isMenuShowing() {
		return menu != null && menu.getVisibility() == View.VISIBLE;
	}

	public void showMenu() {
		if (menu == null) return;
		menu.setVisibility(View.VISIBLE);
		int shift = Math.max(getWidth() - behindOffset, 0);
		if (content != null) content.setTranslationX(mode == LEFT ? shift : -shift);
		invalidate();
	}

	public void showContent() {
		if (menu != null) menu.setVisibility(View.GONE);
		if (content != null) content.setTranslationX(0);
		invalidate();
	}

	public void toggle() {
		if (isMenuShowing()) showContent(); else showMenu();
	}

	/** While the menu shows, a touch on the content that is still visible closes it. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (isMenuShowing() && ev.getAction() == MotionEvent.ACTION_DOWN) {
			float x = ev.getX();
			if (mode == LEFT ? x >= getWidth() - behindOffset : x <= behindOffset) {
				showContent();
				return true;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	/** The shadow is drawn along the content's edge next to the open menu. */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (shadow != null && isMenuShowing() && content != null) {
			int edge = (int) content.getTranslationX() + (mode == LEFT ? 0 : getWidth());
			int left = mode == LEFT ? edge - shadowWidth : edge;
			shadow.setBounds(left, 0, left + shadowWidth, getHeight());
			shadow.draw(canvas);
		}
	}

	public void setMode(int mode) {
		this.mode = mode;
		layoutMenu();
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
	}

	public void setShadowDrawable(Drawable d) {
		shadow = d;
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		layoutMenu();
	}

	/** Kept for the slide: the menu opens at once here, so it never shows half faded. */
	public void setFadeDegree(float f) {
		fadeDegree = f;
	}

	/** Kept for the slide: the menu opens at once here, so it has no parallax to scale. */
	public void setBehindScrollScale(float f) {
		behindScrollScale = f;
	}

	public void setTouchModeAbove(int i) {
		touchModeAbove = i;
	}
}
