// Stand-in for xUtils 2 (com.lidroid.xutils): only the members this project calls.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads images (http URLs or local file paths) on a background thread and shows them on the
 * main looper, with the configured loading and load-failed images; keeps a small memory cache.
 */
public class BitmapUtils {

	private final Context context;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, 8 * 1024 * 1024)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	/** The latest request of each container: an older one that ends later is dropped. */
	private final Map<View, Object> requests = Collections.synchronizedMap(new WeakHashMap<View, Object>());
	private Drawable loadingDrawable;
	private Drawable loadFailedDrawable;

	public BitmapUtils(Context context) {
		this.context = context;
	}

	public BitmapUtils configDefaultLoadingImage(int resId) {
		loadingDrawable = context.getResources().getDrawable(resId);
		return this;
	}

	public BitmapUtils configDefaultLoadingImage(Bitmap bitmap) {
		loadingDrawable = new BitmapDrawable(context.getResources(), bitmap);
		return this;
	}

	public BitmapUtils configDefaultLoadFailedImage(int resId) {
		loadFailedDrawable = context.getResources().getDrawable(resId);
		return this;
	}

	public BitmapUtils configDefaultLoadFailedImage(Bitmap bitmap) {
		loadFailedDrawable = new BitmapDrawable(context.getResources(), bitmap);
		return this;
	}

	public <T extends View> void display(T container, String uri) {
		display(container, uri, new DefaultBitmapLoadCallBack<T>());
	}

	public <T extends View> void display(T container, String uri, BitmapLoadCallBack<T> callBack) {
		display(container, uri, null, callBack);
	}

	/** A null displayConfig takes the configured loading and load-failed images, a null callBack the default one. */
	public <T extends View> void display(final T container, final String uri,
			BitmapDisplayConfig displayConfig, BitmapLoadCallBack<T> loadCallBack) {
		if (container == null) {
			return;
		}
		final BitmapLoadCallBack<T> callBack = loadCallBack != null ? loadCallBack : new DefaultBitmapLoadCallBack<T>();
		final BitmapDisplayConfig config = displayConfig != null ? displayConfig : new BitmapDisplayConfig();
		if (displayConfig == null) {
			config.setLoadingDrawable(loadingDrawable);
			config.setLoadFailedDrawable(loadFailedDrawable);
		}
		final Object request = new Object();
		requests.put(container, request);
		if (TextUtils.isEmpty(uri)) {
			callBack.onLoadFailed(container, uri, config.getLoadFailedDrawable());
			return;
		}
		Bitmap cached = cache.get(uri);
		if (cached != null) {
			callBack.onLoadCompleted(container, uri, cached, config, BitmapLoadFrom.MEMORY_CACHE);
			return;
		}
		callBack.setDrawable(container, config.getLoadingDrawable());
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					byte[] bytes = read(uri, new Progress() {
						@Override
						public void update(final long total, final long current) {
							main.post(new Runnable() {
								@Override
								public void run() {
									if (requests.get(container) == request) {
										callBack.onLoading(container, uri, config, total, current);
									}
								}
							});
						}
					});
					bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
				} catch (Throwable e) {
					bitmap = null;
				}
				final Bitmap result = bitmap;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (requests.get(container) != request) {
							return;
						}
						requests.remove(container);
						if (result != null) {
							cache.put(uri, result);
							callBack.onLoadCompleted(container, uri, result, config, BitmapLoadFrom.URI);
						} else {
							callBack.onLoadFailed(container, uri, config.getLoadFailedDrawable());
						}
					}
				});
			}
		}, "BitmapUtils");
		thread.setDaemon(true);
		thread.start();
	}

	/** Drops the loads still running: they show nothing. */
	public void cancel() {
		requests.clear();
	}

	public void clearCache() {
		cache.evictAll();
	}

	public void closeCache() {
		cache.evictAll();
	}

	private interface Progress {
		void update(long total, long current);
	}

	private static byte[] read(String uri, Progress progress) throws java.io.IOException {
		InputStream in;
		long total;
		HttpURLConnection conn = null;
		if (uri.startsWith("http://") || uri.startsWith("https://")) {
			StringBuilder url = new StringBuilder();
			for (byte b : uri.getBytes("UTF-8")) {
				// spaces and non-ASCII characters percent-encoded
				url.append(b > ' ' && b != 0x7f ? String.valueOf((char) b) : String.format("%%%02X", b & 0xff));
			}
			conn = (HttpURLConnection) new URL(url.toString()).openConnection();
			conn.setConnectTimeout(15 * 1000);
			conn.setReadTimeout(15 * 1000);
			int code = conn.getResponseCode();
			if (code / 100 != 2) {
				conn.disconnect();
				throw new java.io.IOException("HTTP " + code + " " + uri);
			}
			in = conn.getInputStream();
			total = conn.getContentLengthLong();
		} else {
			java.io.File file = new java.io.File(uri.startsWith("file://") ? uri.substring(7) : uri);
			in = new java.io.FileInputStream(file);
			total = file.length();
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			progress.update(total, 0);
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			progress.update(total, out.size());
			return out.toByteArray();
		} finally {
			in.close();
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
