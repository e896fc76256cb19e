/*
 * Declares two hooks that mirror ViewGroup child measuring and drawing, with an extra parent width
 * spec and a child index.
 */
package com.sylarix.uilibs.feature.view;

import android.graphics.Canvas;
import android.view.View;

public interface ViewGroupHelper {
    public void measureChild(View v, int widthMeasureSpec, int heightMeasureSpec, int parentWidthMeasureSpec);

    public boolean drawChild(Canvas canvas, View child, long drawingTime, int index);

}
