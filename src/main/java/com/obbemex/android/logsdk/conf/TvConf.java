/*
 * Holds the logging SDK's process-wide settings as static fields and the helpers that fill them:
 * app identity, channel keys from manifest meta-data, a device id and signing-certificate digests.
 * setInfor fills each field only while it is still null, so the first value found stays.
 * queryFilterAppInfoup rebuilds abList (non-system apps) and xtList (system apps) from the package
 * manager. setOtherSP stores abList as JSON under "AllApp" in the "otherAllApp" preferences, and
 * getOtherSP reads it back, so the stored list reflects the last scan that was saved.
 */
package com.obbemex.android.logsdk.conf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.obbemex.android.logsdk.TvLogger;
import com.obbemex.android.logsdk.util.AppBean;
import com.obbemex.android.logsdk.util.JsonUtil;
import com.obbemex.android.logsdk.util.MD5;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class TvConf {

	public static String api = "http://logger.example:9080/tvLogServer/api/upload.do";
	public static String tvId = null;
	public static String packageName = null; // 包名
	public static String appVersion = null; // 版本
	public static String appSigner = null; // 签名
	public static String channel = null; // 渠道
	public static String sgin = "-";
	public static String subChannelkey = null; // 子渠道
	public static String UMENG_CHANNEL = null; // UM渠道
	public static String SYSTEM = null;
	public static String appkey = null;
	public static HardwareInfo hardwareInfo = new HardwareInfo();

	public static String userId = "-"; // 账户编号
	public static String compress = "GZIP";
	public static Context mContext;

	public static List<AppBean> abList = null;
	public static List<AppBean> xtList = null;
	public static SharedPreferences mySharedPreferences = null;

	public static int maxUploadRetryInterval = 60 * 1000; // 尝试发送数据最大间隔
	public static int initUploadRetryInterval = 200;
	public static int uploadMaxInterval = 5000;
	/**
	 * Copies the value 200 when the class is initialised; later changes to initUploadRetryInterval
	 * do not carry over to this field.
	 */
	public static int uploadMinInterval = initUploadRetryInterval;

	/**
	 * 本地数据库最大的缓存数
	 */
	public static int maxCacheSize = 500;

	public TvConf(Context context) {
		// Writes the shared static field, so each new instance replaces the context kept by
		// earlier ones.
		mContext = context;
	}

	public static void setInfor(Context context) {

		if (tvId == null) {
			tvId = getVcode(context);
		}
		if (packageName == null) {
			packageName = getAppPackge(context);
		}
		if (appVersion == null) {
			appVersion = getVersionNAME(context);
		}
		if (appSigner == null) {

			appSigner = getSign(context, packageName);
		}
		if (channel == null) {
			channel = getMetaData(context);
		}
		if (subChannelkey == null) {
			subChannelkey = getJiaData(context);
		}
		if (appkey == null) {
			appkey = getIJIData(context);
		}
		if (UMENG_CHANNEL == null) {
			UMENG_CHANNEL = getUMData(context);
		}
		if (SYSTEM == null) {
			// A new local HardwareInfo shadows the static hardwareInfo field, which this call
			// leaves unchanged.
			HardwareInfo hardwareInfo = new HardwareInfo();
			SYSTEM = hardwareInfo.setSystem(context);
		}
	}

	/**
	 * Computes a digest of each signing signature through MD5.getMessageDigest and keeps only the
	 * last one. Returns null when the package has no signatures or cannot be found.
	 */
	public static String getSign(Context context, String paramString) {
		String result = null;
		Signature[] arrayOfSignature = getRawSignature(context, paramString);
		if ((arrayOfSignature == null) || (arrayOfSignature.length == 0)) {
			System.out.println("signs is null");
			return result;
		}
		for (Signature sig : arrayOfSignature) {
			byte[] digest1 = sig.toByteArray();
			result = MD5.getMessageDigest(digest1);
		}
		return result;
	}

	public static String getPackageName(Context context, File apkPath) {
		PackageManager pm = context.getPackageManager();
		// Returns null when the archive cannot be parsed, and the name is then left null.
		PackageInfo info = pm.getPackageArchiveInfo(apkPath.toString(), PackageManager.GET_ACTIVITIES);
		String packageName = null;
		if (info != null) {
			packageName = info.applicationInfo.packageName;
		}
		return packageName;
	}

	/**
	 * Takes the first certificate of the AndroidManifest.xml entry and digests its encoding. Any
	 * exception is swallowed and gives null, and the jar is closed in every case.
	 */
	public static String getSign(File file) throws IOException {
		String signatures = null;
		JarFile jarFile = new JarFile(file);
		try {
			JarEntry je = jarFile.getJarEntry("AndroidManifest.xml");
			byte[] readBuffer = new byte[8192];
			Certificate[] certs = loadCertificates(jarFile, je, readBuffer);
			if (certs != null) {
				Certificate c = certs[0];
				byte[] digest1 = c.getEncoded();
				signatures = MD5.getMessageDigest(digest1);
			}
		} catch (Exception e) {
		} finally {
			jarFile.close();
		}
		return signatures;
	}

	public static String getCrcVerify(File file) throws IOException {
		String crcVerify = null;
		try {
			if (file != null && file.exists()) {
				// The second argument false makes the file readable by all users, not just its
				// owner.
				file.setReadable(true, false);
				JarFile jarFile = new JarFile(file);
				JarEntry je = jarFile.getJarEntry("AndroidManifest.xml");
				JarEntry je2 = jarFile.getJarEntry("META-INF/CERT.SF");
				if (je != null && je2 != null) {
					crcVerify = je2.getCrc() + "_" + je.getCrc() + "_" + file.length();
				}
				jarFile.close();
			}
		} catch (Exception e) {
		}
		return crcVerify;
	}

	private static Certificate[] loadCertificates(JarFile jarFile, JarEntry je, byte[] readBuffer) {
		Certificate[] certificates = null;
		try {
			InputStream is = jarFile.getInputStream(je);
			// The entry has to be read to its end before JarEntry.getCertificates returns
			// anything, so the bytes are read and thrown away.
			while (true) {
				int num = is.read(readBuffer, 0, readBuffer.length);
				if (num == -1) {
					break;
				}
			}
			is.close();
			if (je != null) {
				certificates = je.getCertificates();
			}
		} catch (IOException e) {
		}
		return certificates;
	}

	public static Signature[] getRawSignature(Context paramContext, String paramString) {
		if ((paramString == null) || (paramString.length() == 0)) {
			System.out.println("getSignature, packageName is null");
			return null;
		}
		PackageManager localPackageManager = paramContext.getPackageManager();
		PackageInfo localPackageInfo;
		try {
			// 64 is PackageManager.GET_SIGNATURES, which fills the signatures field returned
			// below.
			localPackageInfo = localPackageManager.getPackageInfo(paramString, 64);
			if (localPackageInfo == null) {
				System.out.println("info is null, packageName = " + paramString);
				return null;
			}
		} catch (PackageManager.NameNotFoundException localNameNotFoundException) {
			System.out.println("NameNotFoundException");
			return null;
		}
		return localPackageInfo.signatures;
	}

	/**
	 * Reads the "channelkey" value from this app's manifest meta-data as a string. A missing key
	 * returns null, and the same happens when metaData itself is absent, because the exception is
	 * caught. The three readers below work the same way for other keys.
	 */
	public static String getMetaData(Context context) {

		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

			Object value = ai.metaData.get("channelkey");

			if (value != null) {
				return value.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public static String getJiaData(Context context) {

		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

			Object value = ai.metaData.get("subChannelkey");

			if (value != null) {
				return value.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public static String getIJIData(Context context) {

		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

			Object value = ai.metaData.get("IJIA_APPKEY");

			if (value != null) {
				return value.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public static String getUMData(Context context) {

		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

			Object value = ai.metaData.get("UMENG_CHANNEL");

			if (value != null) {
				return value.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public static String getVersionNAME(Context context) {
		String versionname = null;
		PackageInfo info;
		try {
			info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionname = info.versionCode + "@" + info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionname;
	}

	public static String getAppPackge(Context context) {
		String versionname = null;
		PackageInfo info;
		try {
			info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionname = info.packageName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionname;
	}

	public static String getVcode(Context context) {
		String ANDROID_ID = Settings.System.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		// Joins the model name without spaces, the hardware address and the Android ID with
		// underscores, for example "BoxA1_00:11:22:33:44:55_<id>". A null address becomes the text
		// "null" in the id.
		String vcode = getTVname() + "_" + getLocalIpAddress() + "_" + ANDROID_ID;
		return vcode;
	}

	public static String getTVname() {
		String name = "";
		try {
			name = Build.MODEL;
			name = codes(name);
		} catch (Exception e) {
			System.out.println(e.getMessage());
			TvLogger.exception(e, " 获取电视(盒子)名称");
		}
		return name;
	}

	public static String codes(String code) {
		return code.replace(" ", "");
	}

	public static String getLocalIpAddress() {

		// Despite its name, this method returns the hardware (MAC) address taken from the first
		// ifconfig line that contains "HWaddr".
		String result = callCmd("busybox ifconfig", "HWaddr");

		if (result == null) {

			return null;
		}

		if (result.length() > 0 && result.contains("HWaddr")) {

			// Takes the text after "HWaddr" and drops the last character. For the line "eth0 Link
			// encap:Ethernet HWaddr 00:11:22:33:44:55 ", the lower-cased, trimmed result is
			// "00:11:22:33:44:55". If one character or fewer is left, the whole line is trimmed
			// and returned instead.
			String Mac = result.substring(result.indexOf("HWaddr") + 6, result.length() - 1);

			if (Mac.length() > 1) {

				result = Mac.toLowerCase();
			}
		}

		return result.trim();
	}

	/**
	 * Returns the first output line that contains the filter. It returns null if the output ends
	 * without a match, and "" if starting the process throws. The process is destroyed in every
	 * case.
	 */
	public static String callCmd(String cmd, String filter) {

		String result = "";
		String line = "";
		Process proc = null;

		try {

			proc = Runtime.getRuntime().exec(cmd);
			InputStreamReader is = new InputStreamReader(proc.getInputStream());
			BufferedReader br = new BufferedReader(is);

			while ((line = br.readLine()) != null && line.contains(filter) == false) {

				Log.i("test", "line: " + line);
			}

			result = line;

			Log.i("test", "result: " + result);

		} catch (Exception e) {

			e.printStackTrace();
		} finally {
			if (proc != null) {
				proc.destroy();
			}
		}

		return result;
	}

	public static List<AppBean> queryFilterAppInfoup(Context context) {

		List<PackageInfo> packageInfos = new ArrayList<PackageInfo>();
		abList = new ArrayList<AppBean>();
		xtList = new ArrayList<AppBean>();
		// Flag 0 returns basic package info only; signatures are looked up separately per package
		// through getSign.
		packageInfos = context.getPackageManager().getInstalledPackages(0);

		for (int tt = 0; tt < packageInfos.size(); tt++) {
			PackageInfo packageInfo = packageInfos.get(tt);
			String appName = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
			String packageName = packageInfo.packageName;
			String version = packageInfo.versionName;
			String sign = getSign(context, packageName);

			// Packages flagged FLAG_SYSTEM go to xtList and all others go to abList. Both lists
			// are replaced on each call, so only the most recent scan is kept.
			if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {

				AppBean ab = new AppBean();
				ab.appName = appName;
				ab.packageName = packageName;
				ab.version = version;
				ab.sign = sign;
				abList.add(ab);
			} else {

				AppBean ab = new AppBean();
				ab.appName = appName;
				ab.packageName = packageName;
				ab.version = version;
				ab.sign = sign;
				xtList.add(ab);
			}
		}
		return abList;
	}

	public static void setOtherSP(Context context) {

		if (mySharedPreferences == null) {
			mySharedPreferences = context.getSharedPreferences("otherAllApp", Context.MODE_PRIVATE);
		}

		if (abList != null) {
			String AllApp = JsonUtil.toJsone(abList);
			// commit writes synchronously, so the saved list can be read as soon as this returns.
			mySharedPreferences.edit().putString("AllApp", AllApp).commit();
		} else {
			// Putting null removes the key in SharedPreferences, so getOtherSP then returns null.
			mySharedPreferences.edit().putString("AllApp", null).commit();
		}
	}

	public static List<AppBean> getOtherSP(Context context) {
		if (mySharedPreferences == null) {
			mySharedPreferences = context.getSharedPreferences("otherAllApp", Context.MODE_PRIVATE);
		}

		List<AppBean> yList = null;

		String otherApp = mySharedPreferences.getString("AllApp", null);

		if (otherApp != null) {
			// The TypeToken keeps the generic element type so the JSON is read back as a List of
			// AppBean. The method returns null when nothing has been saved yet.
			Type type = new TypeToken<List<AppBean>>() {
			}.getType();
			yList = (List<AppBean>) JsonUtil.jsonList(otherApp, type);
		}

		return yList;
	}
}
