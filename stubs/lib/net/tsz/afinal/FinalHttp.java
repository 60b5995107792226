// Stand-in for afinal (net.tsz.afinal): only the members this project calls.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** GET on a new background thread; the body (UTF-8 unless the reply names a charset) goes to onSuccess on the main looper. */
public class FinalHttp {

	private static final int TIMEOUT = 10 * 1000;

	public <T> void get(final String url, final AjaxCallBack<T> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		main.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		Thread thread = new Thread(new Runnable() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				Throwable error;
				String msg;
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					int code = conn.getResponseCode();
					if (code / 100 == 2) {
						final String body = read(conn.getInputStream(), conn.getContentType());
						main.post(new Runnable() {
							@Override
							public void run() {
								callBack.onSuccess((T) body);
							}
						});
						return;
					}
					msg = conn.getResponseMessage();
					error = new IOException(code + " " + msg);
				} catch (Throwable e) {
					error = e;
					msg = e.getMessage();
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				final Throwable t = error;
				final String strMsg = msg;
				main.post(new Runnable() {
					@Override
					public void run() {
						callBack.onFailure(t, strMsg);
					}
				});
			}
		}, "FinalHttp");
		thread.setDaemon(true);
		thread.start();
	}

	private static String read(InputStream in, String contentType) throws IOException {
		String charset = "UTF-8";
		if (contentType != null && contentType.toLowerCase().contains("charset=")) {
			charset = contentType.substring(contentType.toLowerCase().indexOf("charset=") + 8).split(";")[0].trim();
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return new String(out.toByteArray(), charset);
		} finally {
			in.close();
		}
	}
}
