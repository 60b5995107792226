package com.obbemex.android.logsdk.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/**
 * GZIP 压缩
 */
public class ZipUtil {

	/**
	 * 把文本（UTF-8）用GZIP压缩
	 * 
	 * @param str
	 * @return 压缩后的字节，每个字节为一个ISO-8859-1字符；getBytes("ISO-8859-1") 取回原字节
	 * @throws IOException
	 */
	public static String compress(String str) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(out);
		gzip.write(str.getBytes("UTF-8"));
		gzip.close();
		return out.toString("ISO-8859-1");
	}
}
