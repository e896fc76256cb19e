package com.dalmenix.dalnovex.custome;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The search history list: a list that takes the height of all its rows, for use inside a scrolling
 * page. It is an XListView because the older search screen (LuntanSearchActivity), which shares the
 * layout, pages its results in the same view; pull to refresh is off until a screen turns it on.
 */
public class MyListView extends XListView {

    public MyListView(Context context) {
        super(context);
        setPullRefreshEnable(false);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPullRefreshEnable(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
