/*
 * Hashes the given bytes with MD5 and writes the 16-byte digest as 32 lowercase hex characters, or
 * returns an empty string if the platform has no MD5.
 */
package com.dalmenix.sunsunhome.www.aq.base;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
	public static String get32Lowercase(byte[] data) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(data);
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b & 0xFF));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			return "";
		}
	}
}
