package tv.priratix.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Random;

/**
 * 本地保存的小数据（cookie）与随机码
 */
public class ActivityUtil {

	private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

	/**
	 * @return 保存的值，没有时为 ""
	 */
	public static String getCookie(Context c, String name) {
		SharedPreferences sp = c.getSharedPreferences("obbemex", Context.MODE_PRIVATE);
		return sp.getString(name, "");
	}

	public static void setCookie(Context c, String name, String value) {
		SharedPreferences sp = c.getSharedPreferences("obbemex", Context.MODE_PRIVATE);
		sp.edit().putString(name, value).commit();
	}

	/**
	 * 6位随机字母数字
	 */
	public static String getRandomChar() {
		Random random = new Random();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < 6; i++) {
			sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		return sb.toString();
	}
}
