// Stand-in of Umeng push's UMessage: a push message read from the service's JSON (display_type, custom, activity, after_open, title, text, builder_id, extra{...}; the message fields may sit in a "body" object).
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class UMessage {
	public static final String DISPLAY_TYPE_NOTIFICATION = "notification";
	public static final String DISPLAY_TYPE_CUSTOM = "custom";

	public String display_type;
	public String custom;
	public String activity;
	public String after_open;
	public String title;
	public String text;
	public int builder_id;
	public Map<String, String> extra = new HashMap<>();
	private final JSONObject raw;

	public UMessage(JSONObject raw) {
		this.raw = raw;
		display_type = raw.optString("display_type", DISPLAY_TYPE_NOTIFICATION);
		JSONObject body = raw.optJSONObject("body");
		if (body == null) body = raw;
		custom = body.optString("custom", null);
		activity = body.optString("activity", null);
		after_open = body.optString("after_open", null);
		title = body.optString("title", null);
		text = body.optString("text", null);
		builder_id = body.optInt("builder_id");
		JSONObject ex = raw.optJSONObject("extra");
		if (ex != null) {
			for (Iterator<String> keys = ex.keys(); keys.hasNext();) {
				String key = keys.next();
				extra.put(key, ex.optString(key));
			}
		}
	}

	public JSONObject getRaw() {
		return raw;
	}

	@Override
	public String toString() {
		return raw.toString();
	}
}
