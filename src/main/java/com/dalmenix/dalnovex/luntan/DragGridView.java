package com.dalmenix.dalnovex.luntan;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Photo grid of the composers; only declared there (they lay photos out in imgContainer).
 */
public class DragGridView extends GridView {

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
