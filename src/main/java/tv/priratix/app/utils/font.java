package tv.priratix.app.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * 替换程序的默认字体
 */
public class font {

	/**
	 * 把 Typeface 的静态字段（如 "DEFAULT"）换成 assets 里的字体
	 * 
	 * @param context
	 * @param staticTypefaceFieldName
	 *            Typeface 的字段名
	 * @param fontAssetName
	 *            assets 下的字体文件，如 "fonts/ANGSAUZ.TTF"
	 */
	public static void setDefaultFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
		Typeface regular = Typeface.createFromAsset(context.getAssets(), fontAssetName);
		try {
			Field staticField = Typeface.class.getDeclaredField(staticTypefaceFieldName);
			staticField.setAccessible(true);
			staticField.set(null, regular);
		} catch (NoSuchFieldException e) {
			Log.e("font", "setDefaultFont " + e.getMessage());
		} catch (IllegalAccessException e) {
			Log.e("font", "setDefaultFont " + e.getMessage());
		}
	}
}
