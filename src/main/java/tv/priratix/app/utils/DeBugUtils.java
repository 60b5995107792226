/*
 * Debug output helpers: the toast and log helpers show nothing unless MyApplication.isTest is
 * true, while DeBugSystem always prints to standard output.
 */
package tv.priratix.app.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import tv.priratix.app.application.MyApplication;

public class DeBugUtils {
	/**
	 * 调试Toast
	 * 
	 * @param context
	 * @param text
	 */
	public static void DeBugToast(Context context, String text) {
		if (MyApplication.isTest) {
			Toast.makeText(context, text, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 调试Log
	 * 
	 * @param context
	 * @param text
	 */
	public static void DeBugLogD(Context context, String text) {
		// The context's toString text is used as the log tag.
		String tag = context.toString();
		if (MyApplication.isTest) {
			Log.d(tag, text);
		}
	}

	/**
	 * 显示System
	 * 
	 * @param str
	 */
	public static void DeBugSystem(Object str) {
		System.out.println(str + "");
	}

}
