// Stand-in for Umeng update (com.umeng.update): only the members this project calls.
// update() answers "no update" unless a test has set a response with setResponse.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

	private static UmengUpdateListener listener;
	private static UpdateResponse response;

	/** Stand-in only: the answer of the next update() calls; null means no update. */
	public static void setResponse(UpdateResponse updateResponse) {
		response = updateResponse;
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	/** Calls the listener on the main looper: 0 with the set response, else 1 and null. */
	public static void update(Context context) {
		final UmengUpdateListener l = listener;
		final UpdateResponse r = response;
		if (l == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				l.onUpdateReturned(r != null ? 0 : 1, r);
			}
		});
	}
}
