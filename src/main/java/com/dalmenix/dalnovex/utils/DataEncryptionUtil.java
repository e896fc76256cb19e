/*
 * Wraps a string in two layers of Base64 and removes them in reverse order.
 */
package com.dalmenix.dalnovex.utils;

import android.util.Base64;

public class DataEncryptionUtil {
	/**
	 * 两次 Base64 编码
	 */
	public static String encodeData(String dataJson) {
		// Base64.DEFAULT inserts line breaks, which the second pass encodes and decoding later
		// skips; bytes use the platform default charset.
		String Base64Str = new String(Base64.encode(dataJson.getBytes(),Base64.DEFAULT));

		String Base64Base64Str = new String(Base64.encode(Base64Str.getBytes(), Base64.DEFAULT));

		return Base64Base64Str;
	}

	/**
	 * 两次 Base64 解码
	 */
	public static String decodeData(String dataJson) {
		String Base64Str = new String(Base64.decode(dataJson.getBytes(),Base64.DEFAULT));

		String Base64Base64Str = new String(Base64.decode(Base64Str.getBytes(), Base64.DEFAULT));

		return Base64Base64Str;
	}
}
