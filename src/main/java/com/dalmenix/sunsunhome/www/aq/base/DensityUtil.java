/*
 * Converts dp to pixels with the screen density, rounding to the nearest: 10 dp at density 1.5
 * gives 15 px.
 */
package com.dalmenix.sunsunhome.www.aq.base;

import android.content.Context;

/** com.dalmenix.dalnovex.utils.DensityUtil, with the context given. */
public class DensityUtil extends com.dalmenix.dalnovex.utils.DensityUtil {

	public static int dip2px(Context context, float dpValue) {
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
