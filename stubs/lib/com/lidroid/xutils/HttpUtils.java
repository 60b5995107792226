// Stand-in for xUtils 2 (com.lidroid.xutils): only the members this project calls.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

/** Each request runs on a new background thread; callbacks come on the main looper. */
public class HttpUtils {

	private final int timeout;

	public HttpUtils() {
		this(15 * 1000);
	}

	/** connTimeout in ms, used as connect and read timeout. */
	public HttpUtils(int connTimeout) {
		timeout = connTimeout;
	}

	public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url,
			RequestCallBack<T> callBack) {
		return send(method, url, null, callBack);
	}

	public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url,
			RequestParams params, RequestCallBack<T> callBack) {
		return start(new HttpHandler<T>(method, url, params, null, false, timeout, callBack));
	}

	public HttpHandler<File> download(String url, String target, RequestCallBack<File> callBack) {
		return download(url, target, false, false, callBack);
	}

	/**
	 * autoResume: a partly written target is continued with a Range request (the server may
	 * answer the whole file instead). autoRename is accepted and ignored.
	 */
	public HttpHandler<File> download(String url, String target, boolean autoResume,
			boolean autoRename, RequestCallBack<File> callBack) {
		return start(new HttpHandler<File>(HttpRequest.HttpMethod.GET, url, null, target,
				autoResume, timeout, callBack));
	}

	private static <T> HttpHandler<T> start(HttpHandler<T> handler) {
		Thread thread = new Thread(handler, "HttpUtils");
		thread.setDaemon(true);
		thread.start();
		return handler;
	}
}
