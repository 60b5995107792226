/*
 * Formats a byte count as megabytes with two decimals; e.g. 1572864 bytes gives "1.50".
 */
package tv.priratix.app.util;

import java.text.DecimalFormat;

/**
 * 计算Apk大小
 */
public class AppSizeHelper {

	/**
	 * 转换AppSize
	 * 
	 * @param len
	 *            内存大小b值
	 * @return 以MB为单位、保留两位小数的字符串
	 */
	public static String mb(long len) {
		float curSize = 0;
		if (len != 0)
			curSize = len / 1024f / 1024f;

		DecimalFormat fnum = new DecimalFormat("##0.00");
		return fnum.format(curSize);
	}

}
