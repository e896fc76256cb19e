/*
 * Converts between dp and pixels using the display density from App.ctx, and reports the default
 * display's size in pixels.
 */
package com.dalmenix.dalnovex.utils;

import android.content.Context;
import android.view.WindowManager;

import com.dalmenix.dalnovex.application.App;

/**
 * 类说明 转像素
 */
public class DensityUtil {

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(float dpValue) {
		int dp2px;
		try {
			final float scale = App.ctx.getResources().getDisplayMetrics().density;
			// Adding 0.5 before truncation rounds positive values to the nearest integer: 10 dp at
			// density 2.75 gives 27.5 + 0.5 = 28 px. On any exception the dp value is returned
			// truncated.
			dp2px = (int) (dpValue * scale + 0.5f);
		} catch (Exception e) {
			e.printStackTrace();
			dp2px = (int) dpValue;
		}
		return dp2px;
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(float pxValue) {
		final float scale = App.ctx.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
	
	public static int screenHeigh(){
		WindowManager wm = (WindowManager) App.ctx.getSystemService(Context.WINDOW_SERVICE); 
		 int height = wm.getDefaultDisplay().getHeight();//屏幕高度
		 return height;
		
	}
	
	public static int screenWidth(){
		WindowManager wm = (WindowManager) App.ctx.getSystemService(Context.WINDOW_SERVICE); 
		int dev_width = wm.getDefaultDisplay().getWidth();

		return dev_width;
			
	}

}
