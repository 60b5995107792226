// Stand-in for xUtils 2 (com.lidroid.xutils): only the members this project calls.
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

	/** The response body as a String, or the written File for a download. */
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
