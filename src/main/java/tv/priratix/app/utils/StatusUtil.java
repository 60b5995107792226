package tv.priratix.app.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.widget.Button;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import tv.priratix.app.config.AppInfoData;

/**
 * 状态工具类：服务状态、本机IP、本地安装包
 */
public class StatusUtil {

	/**
	 * 上次查询到的未安装的安装包个数，它们排在列表最前面
	 */
	private static int appSize = 0;

	/**
	 * 判断服务是否在运行<br>
	 * className:服务的完整类名
	 */
	public static boolean isServiceRunning(Context context, String className) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(Integer.MAX_VALUE);
		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().equals(className)) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	/**
	 * 获取本机IP：连接WIFI时取WIFI地址，否则取网卡上的IPv4地址
	 */
	public static String getIP(Context context) {
		String ip = "";
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connMgr.getActiveNetworkInfo();
		if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
			WifiManager wifiMgr = (WifiManager) context.getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			int ipAddress = wifiMgr.getConnectionInfo().getIpAddress();
			ip = (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "."
					+ ((ipAddress >> 16) & 0xFF) + "." + ((ipAddress >> 24) & 0xFF);
		} else {
			try {
				for (Enumeration<NetworkInterface> en = NetworkInterface
						.getNetworkInterfaces(); en.hasMoreElements();) {
					NetworkInterface ni = en.nextElement();
					for (Enumeration<InetAddress> enIp = ni.getInetAddresses(); enIp
							.hasMoreElements();) {
						InetAddress inet = enIp.nextElement();
						if (!inet.isLoopbackAddress()
								&& inet instanceof Inet4Address) {
							ip = inet.getHostAddress();
						}
					}
				}
			} catch (SocketException e) {
				e.printStackTrace();
			}
		}
		return ip;
	}

	/**
	 * 判断是否有网络连接
	 */
	public static boolean isNetworkConnection(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connMgr.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 切换按钮背景
	 */
	public static void btnChangeBackground(Button button, int resId) {
		button.setBackgroundResource(resId);
	}

	/**
	 * 删除文件
	 */
	public static void deleteFile(String path) {
		File file = new File(path);
		file.delete();
	}

	/**
	 * 上次查询中未安装的安装包个数
	 */
	public static int getAppSize() {
		return appSize;
	}

	/**
	 * 查找key目录下的全部apk安装包<br>
	 * 未安装的排在前面，已安装的排在后面
	 */
	public static List<AppInfoData> queryFilterAppInfo(Context context,
			String key) {
		List<AppInfoData> list = new ArrayList<AppInfoData>();
		List<AppInfoData> list2 = new ArrayList<AppInfoData>();
		List<String> listPath = new ArrayList<String>();
		getFileList(new File(key), listPath);
		PackageManager pm = context.getPackageManager();
		for (int i = 0; i < listPath.size(); i++) {
			AppInfoData appData = getApkFileInfo(listPath.get(i), pm);
			if (appData != null) {
				if (appData.isInstal()) {
					list2.add(appData);
				} else {
					list.add(appData);
				}
			}
		}
		appSize = list.size();
		list.addAll(list2);
		return list;
	}

	private static void getFileList(File file, List<String> listPath) {
		File[] files = file.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			File f = files[i];
			if (f.isFile()) {
				if (f.getPath().toLowerCase().endsWith(".apk")) {
					listPath.add(f.getPath());
				}
			} else if (f.isDirectory()) {
				getFileList(f, listPath);
			}
		}
	}

	/**
	 * 读取安装包的名称、包名、图标及是否已安装
	 */
	private static AppInfoData getApkFileInfo(String apkPath, PackageManager pm) {
		PackageInfo info = pm.getPackageArchiveInfo(apkPath, 0);
		if (info == null) {
			return null;
		}
		AppInfoData appData = new AppInfoData();
		appData.setApppath(apkPath);
		// 指向安装包文件，才能读出其中的名称和图标
		ApplicationInfo appInfo = info.applicationInfo;
		appInfo.sourceDir = apkPath;
		appInfo.publicSourceDir = apkPath;
		appData.setAppname(pm.getApplicationLabel(appInfo).toString());
		appData.setAppicon(pm.getApplicationIcon(appInfo));
		appData.setApppackage(info.packageName);
		boolean isInstal = true;
		try {
			pm.getPackageInfo(info.packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			isInstal = false;
		}
		appData.setInstal(isInstal);
		appData.setSel(false);
		return appData;
	}
}
