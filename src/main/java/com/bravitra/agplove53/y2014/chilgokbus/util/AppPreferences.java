/*
 * Wraps the context's default SharedPreferences and passes reads straight through, returning the
 * caller's default for a missing key.
 */
package com.bravitra.agplove53.y2014.chilgokbus.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's default SharedPreferences.
 */
public class AppPreferences {
	private final SharedPreferences preferences;

	public AppPreferences(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	/**
	 * A key stored as another type makes this throw ClassCastException.
	 */
	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}
}
