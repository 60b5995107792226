package tv.priratix.app.file.manager;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * Background service that keeps a UsbListener registered for media mount and removal. Media
 * broadcasts carry a file: uri, so the filter needs that data scheme.
 */
public class UsbService extends Service {

	private UsbListener usbListener = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		usbListener = new UsbListener();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_EJECT);
		filter.addAction(Intent.ACTION_MEDIA_REMOVED);
		filter.addDataScheme("file");
		registerReceiver(usbListener, filter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Restarted by the system after being killed, so the listener comes back.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		if (usbListener != null) {
			unregisterReceiver(usbListener);
			usbListener = null;
		}
		super.onDestroy();
	}
}
