/*
 * Static entry taking an object to show and a duration value.
 */
package com.dalmenix.dalnovex.utils;

public class DebugToast {
	public static void show(final Object obj, final int time) {
	}
}
