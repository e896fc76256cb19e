package com.dalmenix.dalnovex.utils;

import java.text.SimpleDateFormat;

/** Formats a server dateline (seconds since 1970) as local date and time. */
public class DateLineParse {

	public static String getParseTime(String dateline) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Long.parseLong(dateline) * 1000L);
	}
}
