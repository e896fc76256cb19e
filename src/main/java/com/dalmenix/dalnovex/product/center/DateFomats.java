/*
 * Turns epoch timestamps into display text; getCurrentTime yields month-day, a tab, then 24-hour
 * hour:minute.
 */
package com.dalmenix.dalnovex.product.center;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFomats {
	public static String getStringTime(String strTime){
		SimpleDateFormat sd = new SimpleDateFormat("");
		long sTime= Long.valueOf(strTime);
		// Input is seconds but Date wants milliseconds, so 90 becomes 90000.
		return sd.format(new Date(sTime*1000));
	}
	public static String getCurrentTime(long date){
		SimpleDateFormat sd = new SimpleDateFormat("MM-dd\tHH:mm");
		return sd.format(date);	}
}
