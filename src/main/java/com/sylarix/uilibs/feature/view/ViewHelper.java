/*
 * Declares one hook that sets a view's measured size from long-typed specs.
 */
package com.sylarix.uilibs.feature.view;

public interface ViewHelper {
    public void setMeasuredDimension(long wMeasureSpec, long hMeasureSpec);

}
