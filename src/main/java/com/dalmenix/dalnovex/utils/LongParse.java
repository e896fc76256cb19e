/*
 * Parses a long, returning defaultValue for null, malformed or out-of-range text.
 */
package com.dalmenix.dalnovex.utils;

public class LongParse {

	public static long parse(String arg,long defaultValue) {
		try {
			defaultValue = Long.parseLong(arg);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
		return defaultValue;
	}
	
}
