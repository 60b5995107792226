/*
 * Formats log records and hands them to one shared TvLogWriter, and keeps two private preference
 * stores that act as one-shot flags per key. getLog builds a space-separated record: time, group,
 * action, upper-cased level, the "#1#" marker, one token per argument, then a closing "-". Each
 * argument goes through escape, so a value containing whitespace becomes a single double-quoted
 * token; unescape strips those quotes again. getShare and getUnShare open each preference store on
 * first use and cache it in a static field. setSharedSP marks a key, and getSharedSP reports the
 * mark and consumes it.
 */
package com.obbemex.android.logsdk.sup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.obbemex.android.logsdk.util.TvLogWriter;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

@SuppressLint("NewApi")
public class TvLogHelper {
	/**
	 * Shared by every caller of log and logIgnoreException, so all lines go into one cache and one
	 * upload path.
	 */
	public static TvLogWriter logWriter = new TvLogWriter();
	
	/**
	 * Stays null until getShare first receives a Context, and is reused after that.
	 */
	public static SharedPreferences mySharedPreferences = null;
	public static SharedPreferences unSharedPreferences = null;
	
	/**
	 * Behaves like log, but an IOException is printed and swallowed, so callers need not declare
	 * it.
	 */
	public static void logIgnoreException(String log) {
		try {
			logWriter.print(log);
		} catch (IOException e) {
			e.printStackTrace();
		}
	
	}
	
	/**
	 * 输出日志
	 * 
	 * @param log
	 *            日志内容
	 * @throws IOException
	 */
	public static void log(String log) throws IOException {
		logWriter.print(log);
	}
	
	
	/**
	 * 输出格式化的日志
	 * 
	 * @param actionGroup
	 *            操作分组
	 * @param action
	 *            具体的操作
	 * @param logLevel
	 *            日志级别
	 * @param objs
	 *            后面的不定长参数
	 * @return 格式化后的日志
	 */
	public static String getLog(String actionGroup, String action, String logLevel, Object... objs) {

		// Sits after the four header tokens and separates them from the variable fields.
		String separate = "#1#";

		StringBuffer sb = new StringBuffer();

		sb.append(getTimeString()).append(" ");
		sb.append(actionGroup).append(" ");
		sb.append(action).append(" ");
		// logLevel must be non-null because it is upper-cased; a null actionGroup or action is
		// appended as the text "null".
		sb.append(logLevel.toUpperCase()).append(" ");
		sb.append(separate).append(" ");

		// Each argument becomes exactly one token, and a null or blank argument becomes "-". For
		// example, getLog("ui","click","info","a b",null) yields "<time> ui click INFO #1# "a b" -
		// -".
		for (Object object : objs) {
			String str = "-";
			if (object != null) str = escape(object.toString());
			sb.append(str).append(" ");
		}

		sb.append("-");

		String log = sb.toString();

		return log;
	}

	/**
	 * 将日志进行转义
	 * 
	 * @param str
	 * @return
	 */
	public static String escape(String str) {
		// Null or blank input becomes the "-" placeholder, so no field is ever empty and the token
		// positions stay fixed.
		if (str == null) return "-";
		str = str.trim();

		if (str.isEmpty()) { return "-"; }

		// "转义
		if (str.equals("\"")) { return "\"\\\"\""; }

		// 如果含有空格或tab，则考虑使用双引号替代
		boolean inspace = str.contains(" ") || str.contains("\t");

		// Only values that contain a space or tab get quoted; any other value comes back trimmed
		// and otherwise unchanged, even if it contains quotes.
		if (inspace) {
			boolean yh = str.startsWith("\"") && str.endsWith("\"");
			if (!yh) {
				// 加双引号
				if (str.contains("\"")) {
					// Inner escaping runs only when the value already contains a quote.
					// Backslashes are doubled before quotes are escaped, so the backslash added
					// before a quote is not doubled again. For example, say "hi" becomes "say
					// \"hi\"".
					str = str.replace("\r\n", " ");
					str = str.replace("\r", " ");
					str = str.replace("\n", " ");
					str = str.replace("\\", "\\\\");
					str = str.replace("\"", "\\\"");
				}
				str = "\"" + str + "\"";
			}
		}

		return str;
	}

	/**
	 * 取消转义
	 * 
	 * @param str
	 * @return
	 */
	public static String unescape(String str) {
		// Reverses escape for a quoted token; null or blank input gives "" here, not "-".
		if (str == null) return "";
		str = str.trim();
		if (str.isEmpty()) { return ""; }

		if (str.isEmpty()) { return ""; }

		// 去掉两边的双引号并还原转义字符
		if (str.startsWith("\"") && str.endsWith("\"")) {
			// Strips the outer quotes, then turns \\ into \ and \" into ". For example, "say
			// \"hi\"" becomes say "hi".
			str = str.substring(1, str.length() - 1);
			str = str.replace("\\\\", "\\");
			str = str.replace("\\\"", "\"");
		}

		return str;
	}

	public static String getTimeString() {
		return getTimeString(new Date());
	}

	public static String getTimeString(Date date) {
		// Produces millisecond precision and a numeric zone offset such as +0800, and Locale.US
		// keeps the digits ASCII. A new formatter is built on each call, so no SimpleDateFormat
		// instance is shared between threads.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ", Locale.US);
		String str = sdf.format(date);
		return str;
	}

	public static void getShare(Context context) {
		// The store opens only once, and Contexts passed on later calls are ignored.
		if (mySharedPreferences == null) {
			mySharedPreferences = context.getSharedPreferences("parentDownPakege", Context.MODE_PRIVATE);
		}
	}

	/**
	 * Returns true when setSharedSP has marked the key, and consumes the mark. If the store then
	 * holds more than 30 entries it is cleared entirely; otherwise only this key is removed. An
	 * unmarked key returns false and leaves the store untouched.
	 */
	public static boolean getSharedSP(Context cxt, String pakege) {
		
		getShare(cxt);
		String othermy = mySharedPreferences.getString(pakege, null);
		if (othermy != null) {
			SharedPreferences.Editor edit = mySharedPreferences.edit();
			Map<String, ?> mp = mySharedPreferences.getAll();
			// 返回所有的键值对

			if (mp.size() > 30) {
				// 清除所有数据
				edit.clear().commit();
			} else {
				edit.remove(pakege);
				edit.commit();
			}
			return true;
		} else {
			return false;
		}
		
	}

	/**
	 * Marks the key by storing it as both key and value. commit writes synchronously, so a
	 * following getSharedSP sees the mark.
	 */
	public static void setSharedSP(Context cxt, String pakege) {
	
		//创建sharepreference对象 存柜1
		getShare(cxt);
		//创建sharepreference.edit 操作者
		SharedPreferences.Editor edit = mySharedPreferences.edit();
		edit.putString(pakege, pakege);
		//提交修改
		edit.commit();
	
	}
	
	
	/**
	 * Opens a second store, separate from the first, with the same lazy one-time pattern.
	 */
	public static void getUnShare(Context context) {
		if (unSharedPreferences == null) {
			unSharedPreferences = context.getSharedPreferences("parentUnPakegeSDK", Context.MODE_PRIVATE);
		}
	}
	
	
	/**
	 * Same consume-on-read logic as getSharedSP, but the whole store is cleared once it holds more
	 * than 2 entries.
	 */
	public static boolean getUnSharedSP(Context cxt, String pakege) {
	
		getUnShare(cxt);
		String othermy = unSharedPreferences.getString(pakege, null);
		if (othermy != null) {
			SharedPreferences.Editor edit = unSharedPreferences.edit();
			Map<String, ?> mp = unSharedPreferences.getAll();
			// 返回所有的键值对

			if (mp.size() > 2) {
				// 清除所有数据
				edit.clear().commit();
			} else {
				edit.remove(pakege);
				edit.commit();
			}
			return true;
		} else {
			return false;
		}
		
	}

	/**
	 * Marks the key in the second store, to be consumed later by getUnSharedSP.
	 */
	public static void setUnSharedSP(Context cxt, String pakege) {
		getUnShare(cxt);
		SharedPreferences.Editor edit = unSharedPreferences.edit();
		edit.putString(pakege, pakege);
		edit.commit();
	}
	
}
