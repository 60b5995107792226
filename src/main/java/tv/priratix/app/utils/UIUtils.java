/*
 * Sets a view's background through the call that the running API level supports.
 */
package tv.priratix.app.utils;

import android.graphics.drawable.Drawable;
import android.view.View;

import tv.priratix.app.application.MyApplication;

public class UIUtils {

	public static void SDKSetBackground(View layout, Drawable drawable) {
		// setBackground exists only from API 16, so lower levels use setBackgroundDrawable.
		if (MyApplication.SDK_INT < 16) {
			layout.setBackgroundDrawable(drawable);
		} else {
			layout.setBackground(drawable);
		}
	}
}
