/*
 * Fetches a device's comment from the notice server. read computes a time-based access code, posts
 * the did and the code on a new thread, then parses the reply through mApp.mHandler and passes
 * COMMENT to the callback. All endpoint URLs are built from HOST.
 */
package com.dalmenix.sunsunhome.www.aq.base;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.TypeReference;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class ServerInfoRead {
	public MyApplication mApp;
	// the host is the system property sunsunhome.notice.url (default the server's own address)
	public final static String HOST = System.getProperty("sunsunhome.notice.url", "http://203.0.113.47");
	public final static String RUL_READ = HOST + "/post/read.php";
	public final static String RUL_UPDATE = HOST + "/post/update.php";
	public final static String RUL_READ_LIST = HOST + "/post/readlist.php";
	public final static String RUL_DELETE = HOST + "/post/delete.php";
	public final static String RUL_WRITE = HOST + "/post/write.php";

	public ServerInfoRead(MyApplication app) {
		mApp = app;
	}

	/**
	 * The callback gets null when the reply is empty, is not a JSON array of strings, has no
	 * elements, or its first element parses to null.
	 */
	public void read(final String did, final ServerInfoCallback cb) {
		// The code is computed on the calling thread before the worker starts and is kept in the
		// shared mAC field.
		mAC = getAC();
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				StringBuilder sb = new StringBuilder();
				sb.append("did=" + did);
				sb.append("&ac=" + mAC);
				String par = sb.toString();
				final String rtString = HttpUtils.sendPostUrl(ServerInfoRead.RUL_READ, par, "UTF-8",
						"application/x-www-form-urlencoded");
				mApp.mHandler.post(new Runnable() {
					@Override
					public void run() {
						List<String> list = toList(rtString);
						if (list == null || list.size() <= 0) {
							cb.callback(null);
							return;
						}
						Map<String, String> map = JSON.parseObject(list.get(0), new TypeReference<Map<String, String>>() {
						});
						if (map == null) {
							cb.callback(null);
							return;
						}
					    String  comment = map.get("COMMENT");
						cb.callback(comment);
					}
				});
			}
		});
		t.start();
	}

	public String mAC;

	/**
	 * Returns null for a null or empty string or one that fastjson cannot parse as an array.
	 */
	private List<String> toList(String json) {
		if (json == null || json.length() == 0)
			return null;
		List<String> data;
		try {
			data = JSON.parseArray(json, String.class);
		} catch (JSONException e) {
			return null;
		}
		return data;
	}

	/**
	 * Lowercase MD5 hex of the two-digit day of month followed by the two-digit hour, taken from
	 * the default time zone. For example, the 5th at 09:00 hashes "0509", so the code changes
	 * every hour.
	 */
	private String getAC() {
		Calendar c = Calendar.getInstance();
		int day = c.get(Calendar.DAY_OF_MONTH);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		String s = String.format("%1$02d%2$02d", day, hour);
		String md5 = MD5.get32Lowercase(s.getBytes());
		return md5;
	}
}
