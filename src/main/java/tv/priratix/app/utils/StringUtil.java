package tv.priratix.app.utils;

/**
 * 字符串工具
 */
public class StringUtil {

	/**
	 * null、空白和 "null"（不分大小写）都算空
	 */
	public static boolean empty(String str) {
		if (str == null) {
			return true;
		}
		str = str.trim().toLowerCase();
		return "".equals(str) || "null".equals(str);
	}
}
