/*
 * Parses a double, returning defaultValue when the text is not a number.
 */
package com.dalmenix.dalnovex.utils;

public class DoubleParse {

	public static double parse(String arg,double defaultValue) {
		try {
			defaultValue = Double.parseDouble(arg);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		return defaultValue;
	}
}
