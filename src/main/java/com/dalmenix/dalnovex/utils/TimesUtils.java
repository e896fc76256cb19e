package com.dalmenix.dalnovex.utils;

public class TimesUtils {

	/** The current time in seconds, as text. */
	public static String getStamp() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}
}
