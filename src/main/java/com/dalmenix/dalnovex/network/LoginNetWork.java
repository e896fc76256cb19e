/*
 * regist gathers its five registration values into a local map under the server's parameter names;
 * neither regist nor login sends a request.
 */
package com.dalmenix.dalnovex.network;

import java.util.HashMap;
import java.util.Map;

public class LoginNetWork {
	public void regist(String reg_type, String username, String from, String password, String code) {
		Map<String, String> map = new HashMap<>();
		map.put("reg_type", reg_type);
		map.put("username", username);
		map.put("from", from);
		map.put("password", password);
		map.put("code", code);

	}

	public void login() {

	}
}
