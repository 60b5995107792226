package com.obbemex.android.logsdk.util;

import java.security.MessageDigest;

/**
 * MD5 摘要
 */
public class MD5 {

	private static final char[] HEX = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * @param buffer
	 *            例如签名的字节
	 * @return 32位小写十六进制；失败时为 null
	 */
	public static String getMessageDigest(byte[] buffer) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(buffer);
			char[] str = new char[digest.length * 2];
			int k = 0;
			for (int i = 0; i < digest.length; i++) {
				byte b = digest[i];
				str[k++] = HEX[b >>> 4 & 0xf];
				str[k++] = HEX[b & 0xf];
			}
			return new String(str);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * @return 字符串字节的 MD5，32位小写十六进制
	 */
	public String getMD5ofStr(String str) {
		return getMessageDigest(str.getBytes());
	}
}
