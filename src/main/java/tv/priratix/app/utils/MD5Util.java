package tv.priratix.app.utils;

import java.security.MessageDigest;

/**
 * MD5 工具
 */
public class MD5Util {

	/**
	 * 字符串（UTF-8）的MD5，32位小写十六进制
	 */
	public static String MD5(String s) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(s.getBytes("UTF-8"));
			StringBuffer buf = new StringBuffer();
			for (byte bt : digest) {
				buf.append(String.format("%02x", bt & 0xff));
			}
			return buf.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
