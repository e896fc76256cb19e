package com.dalmenix.dalnovex.me.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Keeps the chosen language ("zh", "en", or "" for the system's) and sets it as the app's locale.
 */
public class LanguageSettingUtil {

	private static LanguageSettingUtil instance;
	private final Context context;
	private final Locale systemLocale;

	private LanguageSettingUtil(Context context) {
		this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
		this.systemLocale = Locale.getDefault();
	}

	/** Sets up the instance and applies the saved language. */
	public static void init(Context context) {
		instance = new LanguageSettingUtil(context);
		instance.refreshLanguage();
	}

	public static LanguageSettingUtil get() {
		return instance;
	}

	private SharedPreferences sp() {
		return context.getSharedPreferences("language_setting", Context.MODE_PRIVATE);
	}

	public void saveLanguage(String language) {
		sp().edit().putString("language", language).apply();
	}

	public String getLanguage() {
		return sp().getString("language", "");
	}

	/** Sets the saved language as the locale of the app's resources. */
	public void refreshLanguage() {
		String language = getLanguage();
		Locale locale = "zh".equals(language) ? Locale.SIMPLIFIED_CHINESE
				: "en".equals(language) ? Locale.ENGLISH : systemLocale;
		Resources res = context.getResources();
		Configuration conf = res.getConfiguration();
		conf.locale = locale;
		res.updateConfiguration(conf, res.getDisplayMetrics());
	}
}
