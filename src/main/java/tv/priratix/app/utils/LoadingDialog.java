/*
 * Progress dialog preset with a loading message that the user cannot cancel.
 */
package tv.priratix.app.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog extends ProgressDialog {
	public LoadingDialog(Context context) {
		super(context);
		this.setMessage("正在加载...");
		this.setCancelable(false);
	}
}
