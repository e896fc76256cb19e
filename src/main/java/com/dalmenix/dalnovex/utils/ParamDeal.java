package com.dalmenix.dalnovex.utils;

import com.dalmenix.sunsunhome.www.aq.base.MD5;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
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
		return MD5.get32Lowercase((time + type + data + clientId + notifyId).getBytes(StandardCharsets.UTF_8));
	}
}
