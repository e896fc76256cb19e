/*
 * Posts a text body to a URL through HttpURLConnection and returns the reply body decoded with the
 * same charset.
 */
package com.dalmenix.sunsunhome.www.aq.base;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
	/**
	 * Synchronous POST; returns the response body, or null on any failure.
	 */
	public static String sendPostUrl(String url, String body, String charset, String contentType) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			// For example, contentType "application/json" with charset "UTF-8" sends
			// "application/json; charset=UTF-8".
			conn.setRequestProperty("Content-Type", contentType + "; charset=" + charset);
			OutputStream os = conn.getOutputStream();
			os.write(body.getBytes(charset));
			os.close();
			// Any status other than 200 gives null without reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = is.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			is.close();
			return out.toString(charset);
		} catch (Exception e) {
			return null;
		} finally {
			// Runs on every path, including the returns and the caught exception above.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
