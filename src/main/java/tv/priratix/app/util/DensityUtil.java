/*
 * Static helpers for density conversion, device and OS details, package version and manifest
 * metadata, network state and addresses, and random numeric codes. The methods share no fields.
 * Each reads platform state through the Context, Build or java.net calls it is given. Several
 * catch their own failures and return a fallback such as 0, an empty string, null or a fixed text
 * instead of throwing.
 */
package tv.priratix.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.Display;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.SecureRandom;
import java.util.Enumeration;
import java.util.Random;

/**
 * 
 * @功能描述:设备与应用信息工具
 */
public class DensityUtil {

	/**
	 * 
	 * @方法名:dip2px
	 * @说明:根据手机的分辨率从 dip 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		int pxValue = 0;
		try {
			final float scale = context.getResources().getDisplayMetrics().density;
			// Adding 0.5 before the int cast rounds to nearest; e.g. 10 dp at density 1.5 gives
			// 15.0 + 0.5 = 15.5, cast to 15, and 11 dp gives 16.5 + 0.5 = 17.0, cast to 17.
			pxValue = (int) (dpValue * scale + 0.5f);
		} catch (Exception e) {
			e.printStackTrace();
			// If the density cannot be read, the dp value is returned unscaled and truncated to
			// int.
			pxValue = (int) dpValue;
		}

		return pxValue;
	}

	/**
	 * 
	 * @方法名:px2dip
	 * @说明:根据手机的分辨率从 px(像素) 的单位 转成为 dip
	 */
	public static int px2dip(Context context, float pxValue) {
		int dipValue = 0;
		try {
			final float scale = context.getResources().getDisplayMetrics().density;
			// E.g. 100 px at density 1.5 gives 66.67 + 0.5 = 67.17, cast to 67.
			dipValue = (int) (pxValue / scale + 0.5f);
		} catch (Exception e) {
			e.printStackTrace();
			dipValue = (int) pxValue;
		}

		return dipValue;
	}

	/**
	 * 
	 * @方法名:getDevice
	 * @说明:获取当前设备型号
	 */
	public static String getDevice() {
		String Device;
		new Build();
		Device = Build.MODEL;
		return Device;

	}

	/**
	 * 
	 * @方法名:getDeviceName
	 * @说明:获取当前设备型号
	 */
	public static String getDeviceName() {
		// Returns the same value as getDevice.
		String Device;
		new Build();
		Device = Build.MODEL;
		return Device;

	}

	/**
	 * 
	 * @方法名:getIp
	 * @说明:获取手机ip地址
	 */
	public static String getIp() {

		try {
			for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en
					.hasMoreElements();) {
				NetworkInterface intf = (NetworkInterface) en.nextElement();
				for (Enumeration enumIpAddr = intf.getInetAddresses(); enumIpAddr
						.hasMoreElements();) {
					InetAddress inetAddress = (InetAddress) enumIpAddr
							.nextElement();
					// Returns the first address, in the order the interfaces list them, that is
					// neither loopback nor link-local; it may be IPv4 or IPv6.
					if (!inetAddress.isLoopbackAddress()
							&& !inetAddress.isLinkLocalAddress()) {
						return inetAddress.getHostAddress().toString();
					}

				}
			}
		} catch (SocketException ex) {
		}
		// Reached when no interface has such an address or when enumeration throws
		// SocketException.
		return null;

	}

	/**
	 * 
	 * @方法名:getVersionCode
	 * @说明:获取版本号
	 */
	public static int getVersionCode(Context context) {
		int vertionCode = 0;
		PackageManager manager = context.getPackageManager();
		try {
			PackageInfo packageInfo = manager.getPackageInfo(
					context.getPackageName(), 0);

			// Stays 0 if the package lookup throws NameNotFoundException.
			vertionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}

		return vertionCode;

	}

	/**
	 * 
	 * @方法名:getVersionNAME
	 * @说明:获取版本名称
	 */
	public static String getVersionNAME(Context context) {
		String vertionname = "";
		PackageManager manager = context.getPackageManager();
		try {
			PackageInfo packageInfo = manager.getPackageInfo(
					context.getPackageName(), 0);

			// Stays an empty string if the package lookup fails.
			vertionname = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}

		return vertionname;

	}

	/**
	 * 
	 * @方法名:getStartOrActivationTime
	 * @说明:获取当前系统时间
	 */
	public static long getStartOrActivationTime() {
		long activityStartOrStopTime = System.currentTimeMillis();

		return activityStartOrStopTime;
	}

	/**
	 * 
	 * @方法名:getAppShutTime
	 * @说明:获取当前系统时间
	 */
	public static long getAppShutTime() {
		long activityStartOrStopTime = System.currentTimeMillis();

		return activityStartOrStopTime;
	}

	/**
	 * 
	 * @方法名:getChannelCode
	 * @说明:获取渠道代码
	 */
	public static String getChannelCode(Context context) {

		String metaValue = getMetaData(context, "CHANNEL");
		String channelCode = "";
		// getMetaData returns null when the key is absent or the lookup fails, and that becomes an
		// empty string here.
		if (metaValue != null) {
			channelCode = metaValue;
		}
		return channelCode;
	}

	public static String getMetaData(Context context, String name) {
		String json = null;
		try {
			String pkgName = context.getPackageName();
			PackageManager pm = context.getPackageManager();
			ApplicationInfo appInfo = pm.getApplicationInfo(pkgName,
					PackageManager.GET_META_DATA);
			// A meta-data value may be a non-string such as an integer, so it is turned into text
			// with toString; e.g. 1001 becomes "1001". If metaData itself is null, the exception
			// is caught below and null is returned.
			Object obj = appInfo.metaData.get(name);
			if (obj == null) {
				return json;
			}
			json = obj.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * 
	 * 获取系统版本号
	 */
	public static String getsystem() {
		String system = android.os.Build.VERSION.RELEASE;
		return system;

	}

	/**
	 * 
	 * 获取屏幕分辨率
	 */
	public static String getsystemder(Activity context) {
		Display display = context.getWindowManager().getDefaultDisplay();
		// Formats the default display's size as width*height, e.g. "1920*1080".
		String resolution = display.getWidth() + "*" + display.getHeight();
		return resolution;

	}

	/**
	 * 
	 * @方法名:NetType
	 * @说明:得到网络类型
	 */
	public static String NetType(Context context) {
		String typeName = "没有联网";
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo info = cm.getActiveNetworkInfo();
			// With no active network, info is null and the resulting exception is swallowed, so
			// the default text is returned; otherwise the active network's type name is returned.
			typeName = info.getTypeName();
		} catch (Exception e) {
		}
		return typeName;
	}

	/**
	 * 
	 * @方法名:getRandomCodeWithNewUser
	 * @说明:验证码
	 */
	public static String getRandomCodeWithNewUser() {
		Random random = new SecureRandom();
		String result = "";
		for (int i = 0; i < 8; i++) {
			// Appends eight SecureRandom digits from 0 to 9, so leading zeros are kept, e.g.
			// "04718263".
			result = result + random.nextInt(10);
		}
		return result;
	}

	/**
	 * 获取应用版本号
	 * 
	 * @param context
	 * @return 版本号，获取失败时为0
	 */
	public static int getLocalVersionCode(Context context) {
		int localVersion = 0;
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo;
		try {
			packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// Returns 0 when the package cannot be found.
			return localVersion;
		}
		localVersion = packageInfo.versionCode;
		return localVersion;
	}

	/**
	 * 获取系统版本号
	 * 
	 * @return 系统版本号
	 */
	public static String getDeviceCode() {
		// Same value as getsystem: the OS release string.
		String deviceCode = Build.VERSION.RELEASE;
		return deviceCode;

	}
	
}
