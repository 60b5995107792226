/*
 * Returns the shared static Typeface tf after calling UtilsSet.getPreLan with the given context,
 * so callers get whatever tf holds at that point.
 */
package tv.priratix.app.utils;

import android.content.Context;
import android.graphics.Typeface;

/**
 * 字体相关的代码
 */
public class FontCustom {
	private static String jiantiUrl = "fonts/ANGSAUZ.TTF";
	private static String fantiUrl = "fonts/fanti.TTF";
	private static Typeface tf;

	/**
	 * 获取字体
	 * 
	 * @param context
	 */
	public static Typeface setFont(Context context) {
		UtilsSet.getPreLan(context);
		return tf;
	}

}
