/*
 * Parses an int, returning defaultValue for null, malformed or out-of-range text.
 */
package com.dalmenix.dalnovex.utils;

public class IntegerParse {
	public static int parse(String arg, int defaultValue) {
		try {
			defaultValue = Integer.parseInt(arg);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		return defaultValue;
	}
}
