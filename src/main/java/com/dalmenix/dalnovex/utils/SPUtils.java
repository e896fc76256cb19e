/*
 * Stores and reads single preference values, choosing the typed SharedPreferences call from the
 * runtime type of the value on put and of the default on get. A key must therefore be read with a
 * default of the same type it was stored with. Writes go through apply, so they show in memory at
 * once and reach disk later.
 */
package com.dalmenix.dalnovex.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences by the value's runtime type. A null file name means the file "share_by_data".
 */
public class SPUtils {

	public static final String FILE_NAME = "share_by_data";

	private static SharedPreferences sp(Context context, String fileName) {
		return context.getSharedPreferences(fileName == null ? FILE_NAME : fileName, Context.MODE_PRIVATE);
	}

	public static void put(Context context, String fileName, String key, Object object) {
		SharedPreferences.Editor editor = sp(context, fileName).edit();
		if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else {
			// Any other type, Double included, is stored as its toString text; a null value
			// removes the key, as putString with null does.
			editor.putString(key, object == null ? null : object.toString());
		}
		editor.apply();
	}

	public static Object get(Context context, String fileName, String key, Object defaultObject) {
		SharedPreferences sp = sp(context, fileName);
		if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Integer) {
			return sp.getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Long) {
			return sp.getLong(key, (Long) defaultObject);
		} else if (defaultObject instanceof Float) {
			return sp.getFloat(key, (Float) defaultObject);
		}
		// Reached for String and null defaults; a default of any other type fails the cast here,
		// so it must be a String or null.
		return sp.getString(key, (String) defaultObject);
	}

	public static void remove(Context context, String fileName, String key) {
		sp(context, fileName).edit().remove(key).apply();
	}
}
