/*
 * Compile-time constant boolean flag, set to false, for gating debug code.
 */
package com.dalmenix.dalnovex.utils;

public class Debug {

	public static final boolean isDebug = false;

}
