package com.dalmenix.dalnovex.custome;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The search box of the forum search screens.
 */
public class LunTanEdittext extends EditText {

    public LunTanEdittext(Context context) {
        super(context);
    }

    public LunTanEdittext(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
