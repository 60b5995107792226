/*
 * Reports network state through ConnectivityManager: whether any active network is available, and
 * the SSID of the current Wi-Fi connection when Wi-Fi is connected.
 */
package tv.priratix.app.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class NetWorkUtils {

	/**
	 * 检测网络是否连接
	 */
	public static boolean isConnected(Context context) {
		ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cManager.getActiveNetworkInfo();
		// No active network gives null info and so false; the check is for availability, not for
		// an established connection.
		if (info != null && info.isAvailable()) {
			return true;
		}
		return false;
	}

	/**
	 * 判断WIFI是否可用
	 */
	private static boolean checkNetworkConnection(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		final android.net.NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifi != null && wifi.isConnected()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 获取当前连接的WIFI SSID
	 */
	public static String connectWifi(Context context) {
		String ssid = null;
		// The result is null when Wi-Fi is not connected or the platform gives no connection info;
		// otherwise it is the SSID exactly as WifiInfo returns it.
		if (checkNetworkConnection(context)) {
			WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiinfo = wifiMgr.getConnectionInfo();
			if (wifiinfo != null) {
				ssid = wifiinfo.getSSID();

			}
		}
		return ssid;
	}

}
