// Stand-in for afinal (net.tsz.afinal): only the members this project calls.
package net.tsz.afinal.http;

/** Callbacks of FinalHttp, called on the main looper. */
public abstract class AjaxCallBack<T> {

	public void onStart() {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, String strMsg) {
	}
}
