package tv.tv9i.kan.app.push;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 推送模块的本地保存（手机端的IEMI等）
 */
public class PerferencesUtil {
	private static PerferencesUtil perferencesUtil;
	private SharedPreferences preferences;

	private PerferencesUtil(Context context) {
		preferences = context.getSharedPreferences("kanpush", Context.MODE_PRIVATE);
	}

	public static PerferencesUtil getinstance(Context context) {
		if (perferencesUtil == null) {
			perferencesUtil = new PerferencesUtil(context.getApplicationContext());
		}
		return perferencesUtil;
	}

	public long getLong(String key, long defValue) {
		return preferences.getLong(key, defValue);
	}

	public void saveLong(String key, Long value) {
		preferences.edit().putLong(key, value).commit();
	}
}
