/*
 * Decompresses a gzip file into another file, creating or overwriting the output; failures to
 * open, read or write go to the caller.
 */
package tv.priratix.app.utils;

import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public class UncompressFileGZIP {
	/** 解压gz **/
	public static void gz(String inFileName, String outFileName) throws FileNotFoundException, IOException {
		// Try-with-resources closes all three streams even on failure, which also flushes the
		// buffered output.
		try (FileInputStream fis = new FileInputStream(inFileName);
				GZIPInputStream gzi = new GZIPInputStream(fis);
				BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(outFileName))) {
			byte[] buf = new byte[1024];// 1KB
			// 数据缓存区
			int len;
			// read returns -1 at the end of the data, which ends the loop; each pass copies at
			// most 1 KB.
			while ((len = gzi.read(buf)) > 0) {
				bos.write(buf, 0, len);
			}
		}
	}

}
