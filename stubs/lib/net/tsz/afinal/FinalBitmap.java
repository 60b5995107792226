// Stand-in for afinal (net.tsz.afinal): only the members this project calls.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads images (http URLs or local file paths) on a background thread and shows them on the
 * main looper: the loading bitmap first, then the image or the failed bitmap. Memory cache only.
 */
public class FinalBitmap {

	private final Context context;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, 8 * 1024 * 1024)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	/** The latest request of each view: an older one that ends later is dropped. */
	private final Map<View, Object> requests = Collections.synchronizedMap(new WeakHashMap<View, Object>());

	private FinalBitmap(Context context) {
		this.context = context;
	}

	public static FinalBitmap create(Context ctx) {
		return new FinalBitmap(ctx);
	}

	/** Format of afinal's disk cache; this stand-in keeps no disk cache. */
	public FinalBitmap configCompressFormat(Bitmap.CompressFormat format) {
		return this;
	}

	public void clearMemoryCache() {
		cache.evictAll();
	}

	public void display(final View imageView, final String uri, Bitmap loadingBitmap,
			final Bitmap laodfailBitmap) {
		if (imageView == null) {
			return;
		}
		final Object request = new Object();
		requests.put(imageView, request);
		Bitmap cached = uri == null ? null : cache.get(uri);
		if (cached != null) {
			show(imageView, cached);
			return;
		}
		show(imageView, loadingBitmap);
		if (uri == null || uri.length() == 0) {
			show(imageView, laodfailBitmap);
			return;
		}
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap;
				try {
					byte[] bytes = read(uri);
					bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
				} catch (Throwable e) {
					bitmap = null;
				}
				final Bitmap result = bitmap;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (requests.get(imageView) != request) {
							return;
						}
						requests.remove(imageView);
						if (result != null) {
							cache.put(uri, result);
						}
						show(imageView, result != null ? result : laodfailBitmap);
					}
				});
			}
		}, "FinalBitmap");
		thread.setDaemon(true);
		thread.start();
	}

	private void show(View view, Bitmap bitmap) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageBitmap(bitmap);
		} else {
			view.setBackgroundDrawable(bitmap == null ? null
					: new BitmapDrawable(context.getResources(), bitmap));
		}
	}

	private static byte[] read(String uri) throws java.io.IOException {
		InputStream in;
		HttpURLConnection conn = null;
		if (uri.startsWith("http://") || uri.startsWith("https://")) {
			StringBuilder url = new StringBuilder();
			for (byte b : uri.getBytes("UTF-8")) {
				// spaces and non-ASCII characters percent-encoded
				url.append(b > ' ' && b != 0x7f ? String.valueOf((char) b) : String.format("%%%02X", b & 0xff));
			}
			conn = (HttpURLConnection) new URL(url.toString()).openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(10 * 1000);
			int code = conn.getResponseCode();
			if (code / 100 != 2) {
				conn.disconnect();
				throw new java.io.IOException("HTTP " + code + " " + uri);
			}
			in = conn.getInputStream();
		} else {
			in = new FileInputStream(uri.startsWith("file://") ? uri.substring(7) : uri);
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
