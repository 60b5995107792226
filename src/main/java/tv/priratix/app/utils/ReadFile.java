/*
 * Downloads a URL into a byte array one byte at a time while a Timer measures throughput into the
 * caller's NetWorkSpeedInfo. Its state lives in static fields that are reset at the start of each
 * call. TAG is true and FLAG false while a download runs, and both flip when it ends, whether
 * normally or by exception. The timer thread and the reading loop share the jia and js counters
 * and the tick count shu.
 */
package tv.priratix.app.utils;

import android.util.Log;

import com.obbemex.android.logsdk.TvLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Timer;
import java.util.TimerTask;

public class ReadFile {
	static int js = 0;// 上次计时时的累计值
	static int jia = 0;// 读取累计值
	public static boolean TAG = true;
	public static boolean FLAG = true;
	public static int shu = 0;// 计时次数

	@SuppressWarnings("unused")
	public static byte[] getFileFromUrl(String httpurl, final NetWorkSpeedInfo netWorkSpeedInfo) {
		TAG = true;
		FLAG = false;
		js = 0;
		jia = 0;
		shu = 0;
		byte[] data = null;
		ByteArrayOutputStream buffer = null;
		InputStream inputStream = null;
		int bytecount = 0;
		Timer mTimer = null;
		TimerTask mTask = null;
		try {
			Log.d("URL:", httpurl);
			URL urls = new URL(httpurl);
			URLConnection conn;
			conn = urls.openConnection();
			conn.setConnectTimeout(20 * 1000);// 连接超时时间
			conn.setReadTimeout(20 * 1000);// 设置读取数据超时时间
			int fileLength = conn.getContentLength();
			// A missing length (-1) is thrown as an IOException; the catch then returns null
			// because no buffer exists yet.
			if (fileLength < 0) {
				throw new IOException("Content-Length: " + fileLength);
			}
			inputStream = conn.getInputStream();
			buffer = new ByteArrayOutputStream(Math.min(fileLength, 8192));
			mTimer = new Timer();
			mTask = new TimerTask() {
				public void run() {
					// Ticks run every second after a 100 ms delay. Odd ticks save the running
					// total, and even ticks store the bytes read since then: jia at 5000 on tick 1
					// and 12000 on tick 2 gives a speed of 7000.
					shu++;
					// 每两秒计算一次速度
					if (shu % 2 == 0) {
						netWorkSpeedInfo.speed = (jia - js);
					} else {
						js = jia;
					}
				}
			};
			mTimer.schedule(mTask, 100, 1000);
			int currentByte;
			while ((currentByte = inputStream.read()) != -1) {

				jia++;
				// Only the first fileLength bytes are kept; extra bytes are still counted in jia.
				if (bytecount < fileLength) {
					buffer.write(currentByte);
					bytecount++;
					Log.d("", "=========run=======" + fileLength);
				}

				// Reading stops early only after more bytes than the declared length have arrived
				// and more than ten ticks have passed; otherwise it runs to the end of the stream.
				if (jia > fileLength && shu > 10) {
					Log.d("", "=========stop=======" + jia);
					break;
				}
			}

			data = buffer.toByteArray();
			TAG = false;
			FLAG = true;
			if (inputStream != null) {
				inputStream.close();
			}
			mTimer.cancel();
			mTask.cancel();
			return data;
		} catch (Exception e) {
			// After a failure, the caller gets whatever bytes were buffered so far.
			if (buffer != null && data == null) {
				data = buffer.toByteArray();
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e1) {
					TvLogger.exception(e,"ReadFile "+e.getMessage());
					e1.printStackTrace();
				}
			}
			if (mTimer != null) {
				mTimer.cancel();
				mTask.cancel();
			}
			TAG = false;
			FLAG = true;
			Log.e("exception : ", e.getMessage() + "");
		}

		return data;
	}
}
