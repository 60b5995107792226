// Stand-in for xUtils 2 (com.lidroid.xutils): only the members this project calls.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One request of HttpUtils, run on its own thread with HttpURLConnection; every callback goes
 * through the main looper and is dropped once cancel() has been called.
 */
public class HttpHandler<T> implements Runnable {

	private static final long RATE = 1000; // ms between two onLoading calls, as xUtils

	private final HttpRequest.HttpMethod method;
	private final String url;
	private final RequestParams params;
	private final String target;
	private final boolean autoResume;
	private final int timeout;
	private final RequestCallBack<T> callBack;
	private final Handler main = new Handler(Looper.getMainLooper());
	private volatile boolean cancelled;
	private volatile HttpURLConnection connection;

	/** target null: the result is the body as a String; else the body is written to target. */
	public HttpHandler(HttpRequest.HttpMethod method, String url, RequestParams params,
			String target, boolean autoResume, int timeout, RequestCallBack<T> callBack) {
		this.method = method;
		this.url = url;
		this.params = params;
		this.target = target;
		this.autoResume = autoResume;
		this.timeout = timeout;
		this.callBack = callBack;
	}

	public void cancel() {
		cancelled = true;
		HttpURLConnection conn = connection;
		if (conn != null) {
			conn.disconnect();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(escape(url)).openConnection();
			connection = conn;
			if (cancelled) {
				return;
			}
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setRequestMethod(method.name());
			File file = target == null ? null : new File(target);
			long have = 0;
			if (file != null && autoResume && file.isFile()) {
				have = file.length();
				if (have > 0) {
					conn.setRequestProperty("Range", "bytes=" + have + "-");
				}
			}
			if (params != null && method == HttpRequest.HttpMethod.POST) {
				byte[] body = params.encodeBody().getBytes("UTF-8");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=UTF-8");
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				String reason = code == 416 ? "maybe the file has downloaded completely"
						: conn.getResponseMessage();
				fail(new HttpException(code, reason), reason);
				return;
			}
			InputStream in = conn.getInputStream();
			final Object result;
			if (file == null) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				copy(in, bytes, -1, 0, false);
				result = new String(bytes.toByteArray(), charset(conn.getContentType()));
			} else {
				boolean append = code == 206 && have > 0;
				if (!append) {
					have = 0;
				}
				long length = conn.getContentLengthLong();
				long total = length < 0 ? -1 : length + have;
				if (file.getParentFile() != null) {
					file.getParentFile().mkdirs();
				}
				OutputStream out = new FileOutputStream(file, append);
				try {
					copy(in, out, total, have, true);
				} finally {
					out.close();
				}
				result = file;
			}
			in.close();
			if (cancelled) {
				return;
			}
			post(new Runnable() {
				@Override
				public void run() {
					callBack.onSuccess(new ResponseInfo<T>((T) result));
				}
			});
		} catch (Throwable e) {
			if (!cancelled) {
				fail(new HttpException(e), e.getMessage());
			}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void copy(InputStream in, OutputStream out, long total, long current,
			boolean report) throws java.io.IOException {
		byte[] buf = new byte[8192];
		long last = 0;
		if (report) {
			loading(total, current);
			last = System.currentTimeMillis();
		}
		int n;
		while (!cancelled && (n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
			current += n;
			if (report && System.currentTimeMillis() - last >= RATE) {
				loading(total, current);
				last = System.currentTimeMillis();
			}
		}
		if (report && !cancelled) {
			loading(total, current);
		}
	}

	private void loading(final long total, final long current) {
		post(new Runnable() {
			@Override
			public void run() {
				callBack.onLoading(total, current, false);
			}
		});
	}

	private void fail(final HttpException error, final String msg) {
		post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(error, msg);
			}
		});
	}

	private void post(final Runnable r) {
		if (callBack == null) {
			return;
		}
		main.post(new Runnable() {
			@Override
			public void run() {
				if (!cancelled) {
					r.run();
				}
			}
		});
	}

	/** Percent-encodes spaces and non-ASCII characters, as xUtils' URI builder did. */
	private static String escape(String url) throws java.io.IOException {
		StringBuilder sb = new StringBuilder();
		for (byte b : url.getBytes("UTF-8")) {
			if (b <= ' ' || b == 0x7f) {
				sb.append('%').append(String.format("%02X", b & 0xff));
			} else {
				sb.append((char) b);
			}
		}
		return sb.toString();
	}

	private static String charset(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("charset=")) {
					return part.substring(8).replace("\"", "").trim();
				}
			}
		}
		return "UTF-8";
	}
}
