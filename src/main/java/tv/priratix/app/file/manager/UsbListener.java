package tv.priratix.app.file.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

/**
 * Media mount listener registered by UsbService. A mounted U disk is remembered in usbpaths and
 * offered in PopUsb; when it goes away the popup is closed.
 */
public class UsbListener extends BroadcastReceiver {

	/** Mount path of the last U disk plugged in, null when none. */
	public static String usbpaths = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (intent.getData() == null) {
			return;
		}
		String path = intent.getData().getPath();
		if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
			// The built-in storage is mounted at boot too; only other volumes are U disks.
			if (path.equals(Environment.getExternalStorageDirectory().getPath())) {
				return;
			}
			usbpaths = path;
			Intent popIntent = new Intent(context, PopUsb.class);
			popIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(popIntent);
		} else {
			// MEDIA_UNMOUNTED, MEDIA_EJECT or MEDIA_REMOVED of the remembered disk.
			if (path.equals(usbpaths)) {
				usbpaths = null;
				if (PopUsb.instance != null) {
					PopUsb.instance.finish();
					PopUsb.instance = null;
				}
			}
		}
	}
}
