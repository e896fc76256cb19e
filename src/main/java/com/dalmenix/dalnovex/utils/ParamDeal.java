package com.dalmenix.dalnovex.utils;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.Map;

/**
 * Encrypts the request params and signs the request.
 */
public class ParamDeal {

	/** The params as a JSON object, then DataEncryptionUtil.encodeData (Base64 twice). */
	public String dataEncrypt(Map<String, Object> param) {
		return DataEncryptionUtil.encodeData(new JSONObject(param).toString());
	}

	/**
	 * Sign scheme: lowercase hex MD5 of the UTF-8 bytes of time + type + data + clientId + notifyId,
	 * joined in this order with no separator.
	 */
	public String getMD5Sign(String time, String type, String data, String clientId, String notifyId) {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest((time + type + data + clientId + notifyId).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : md5) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
