/*
 * Shows one view per adapter title in a horizontal row inside a side-scrolling strip and keeps the
 * row in step with a ViewPager. A tap sets the pager's page. The pager's page-selected callback
 * marks the matching tab selected and scrolls to centre it. setAdapter picks its first selection
 * from the pager, so calling setViewPager first selects the current page; otherwise tab 0 is
 * selected.
 */
package com.dalmenix.dalnovex.luntan;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.dalmenix.dalnovex.luntan.tabadapters.TabAdapter;

/**
 * A row of tabs that scrolls sideways and follows a ViewPager: tapping a tab shows its page, and
 * the tab of the page shown is selected.
 */
public class ScrollTabView extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    private LinearLayout container;
    private ViewPager pager;

    public ScrollTabView(Context context) {
        this(context, null);
    }

    public ScrollTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        // The row wraps its content in width so it can grow past the strip and be scrolled, and
        // fills the strip's height.
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Adds the listener rather than setting it, so calling this twice on one pager registers
        // this view twice.
        pager.addOnPageChangeListener(this);
    }

    public void setAdapter(TabAdapter adapter) {
        container.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Copied into a final local so each click listener keeps its own index.
            final int position = i;
            View tab = adapter.getView(i);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps made before a pager is set do nothing.
                    if (pager != null) {
                        pager.setCurrentItem(position);
                    }
                }
            });
            container.addView(tab);
        }
        select(pager == null ? 0 : pager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < container.getChildCount(); i++) {
            // Exactly one child is selected when position is in range; an out-of-range position
            // clears them all.
            container.getChildAt(i).setSelected(i == position);
        }
        if (position < container.getChildCount()) {
            View tab = container.getChildAt(position);
            // Scrolls so the tab sits in the middle. With left 300, tab width 100 and strip width
            // 400, the target is 300 − (400 − 100) / 2 = 150.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    @Override
    public void onPageSelected(int position) {
        select(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
