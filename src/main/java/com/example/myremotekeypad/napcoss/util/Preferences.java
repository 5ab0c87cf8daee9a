package com.example.myremotekeypad.napcoss.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The application's key/value store, kept in SharedPreferences.
 */
public class Preferences {

	private static final String PREFS_NAME = "RemoteKeypadPrefs";

	private final SharedPreferences sharedPreferences;

	private Preferences(Context context) {
		// The application context, so a Preferences made from an activity does not keep that
		// activity alive.
		sharedPreferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static Preferences getInstance(Context context) {
		// A new wrapper on every call, but all of them read and write the one file named above.
		return new Preferences(context);
	}

	/**
	 * Returns the stored value, or null when the key was never set.
	 */
	public String getString(String key) {
		return sharedPreferences.getString(key, null);
	}

	public void addOrUpdateString(String key, String value) {
		// commit() finishes the disk write before it returns, on the calling thread.
		sharedPreferences.edit().putString(key, value).commit();
	}
}
