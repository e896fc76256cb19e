/*
 * Logging entry point taking a tag and any number of values.
 */
package com.dalmenix.dalnovex.utils;

public class DebugLog {
	public static void v(String k, Object... v) {
	}
}
