/*
 * Reads and writes string values in a private SharedPreferences file named paysdk_shell.
 */
package cn.uc.paysdk.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 外壳的本地存储
 */
public class SharePreferenceCustom {
	private static final String NAME = "paysdk_shell";

	private SharePreferenceCustom() {
	}

	/**
	 * The stored string, "" when there is none or the context is null.
	 */
	public static String getUserdata(Context context, String key) {
		if (context == null) {
			return "";
		}
		// A missing key reads as "", so a stored empty string and no value look the same to
		// callers.
		return prefs(context).getString(key, "");
	}

	public static void saveUserdata(Context context, String key, String value) {
		// apply writes to disk in the background, but the new value is visible to getUserdata at
		// once.
		prefs(context).edit().putString(key, value).apply();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}
}
