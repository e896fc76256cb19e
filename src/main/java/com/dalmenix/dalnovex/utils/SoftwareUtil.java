/*
 * Shows or hides the soft keyboard for a view and reports input-method activity.
 */
package com.dalmenix.dalnovex.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SoftwareUtil {
    public static void showOrHideSoftware(View view, Context context, boolean isShow){
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(isShow){
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }else{
            // Hiding uses the view's window token with no flags.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isImeShow(Context context){
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // isActive() reports whether some view is the input method's current target, not whether
        // the keyboard is visible.
        return imm.isActive();
    }
}
