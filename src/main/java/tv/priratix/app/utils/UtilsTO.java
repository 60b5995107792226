package tv.priratix.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/**
 * SharedPreferences 缓存与 root 判断。
 */
public class UtilsTO {

	/**
	 * Places where a su binary is found on rooted boxes.
	 */
	private static final String[] SU_PATHS = { "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su", "/vendor/bin/su" };

	/**
	 * 读取缓存
	 * 
	 * @param context
	 * @param file
	 *            SharedPreferences 文件名
	 * @param key
	 * @return 保存的值，没有时为 ""
	 */
	public static String getSharedPrize(Context context, String file, String key) {
		SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
		return sp.getString(key, "");
	}

	/**
	 * 保存缓存
	 */
	public static void putSharedPrize(Context context, String file, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
		sp.edit().putString(key, value).commit();
	}

	/**
	 * 读取整数缓存，没有时为 0
	 */
	public static int getSharedPreferences(Context context, String file, String key) {
		SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
		return sp.getInt(key, 0);
	}

	/**
	 * 保存整数缓存
	 */
	public static void putSharedPreferences(Context context, String file, String key, int value) {
		SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
		sp.edit().putInt(key, value).commit();
	}

	/**
	 * 清空一个缓存文件
	 */
	public static void cleanprize(Context context, String file) {
		SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
		sp.edit().clear().commit();
	}

	/**
	 * 设备是否已root（存在su）
	 */
	public static boolean isRootFlag() {
		for (int i = 0; i < SU_PATHS.length; i++) {
			if (new File(SU_PATHS[i]).exists()) {
				return true;
			}
		}
		return false;
	}
}
