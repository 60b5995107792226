/*
 * Formats a byte count as decimal megabytes with two decimals.
 */
package tv.priratix.app.utils;

import java.text.DecimalFormat;

public class AppSizeHelper {
	public AppSizeHelper() {
	}
	/**
	 * 将字节数格式化为以M为单位的字符串
	 * 
	 * @param mSize
	 * @return 求出的M
	 */
	public static String mb(long mSize) {
		float curSize = 0;
		if (mSize == 0){
			curSize = 0;
		} else{
			// Divides by 1,000,000, so 1,500,000 bytes gives "1.50".
			curSize = mSize / 1000f / 1000f;
		}
		DecimalFormat fnum = new DecimalFormat(
		"##0.00");
		return fnum.format(curSize);
	}
}
