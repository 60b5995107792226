package tv.priratix.app.utils;

import android.os.Build;

/**
 * 设备信息
 */
public class DevicesInfoUtils {

	/**
	 * 系统版本（API level）
	 */
	public static int getSystemVision() {
		return Build.VERSION.SDK_INT;
	}
}
