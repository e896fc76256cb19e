package com.dalmenix.sunsunhome.www.aq.base;

import java.util.Calendar;

/**
 * A date and time for the device clock (MCU_SET_DATETIME); new AqDateTime() is now.
 */
public class AqDateTime {
	public int mYear;
	public int mMonth;
	public int mDay;
	public int mWeek;
	public int mHour;
	public int mMinute;
	public int mSecond;

	public AqDateTime() {
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH) + 1;
		mDay = c.get(Calendar.DAY_OF_MONTH);
		mWeek = c.get(Calendar.DAY_OF_WEEK);
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);
		mSecond = c.get(Calendar.SECOND);
	}
}
