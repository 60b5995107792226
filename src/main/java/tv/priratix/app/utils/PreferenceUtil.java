package tv.priratix.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 程序的默认 SharedPreferences
 */
public class PreferenceUtil {

	private static SharedPreferences mSharedPreferences;

	public static void init(Context context) {
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static void commitString(String key, String value) {
		mSharedPreferences.edit().putString(key, value).commit();
	}
}
