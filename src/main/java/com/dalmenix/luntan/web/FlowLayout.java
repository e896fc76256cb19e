package com.dalmenix.luntan.web;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The search screen's tag group: the same flow layout as com.dalmenix.dalnovex.custome.FlowLayout.
 */
public class FlowLayout extends com.dalmenix.dalnovex.custome.FlowLayout {

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
