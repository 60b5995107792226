/*
 * Helpers for installed and downloaded APKs: they check whether a package is installed, launch its
 * first launcher activity, look for a downloaded file in the download directory, and report free
 * external storage and byte sizes in megabytes. yOrn, which isHave calls, records the file it
 * checks in the static fileQidong, and isDelete then removes that file, so isDelete must follow
 * one of them.
 */
package tv.priratix.app.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.widget.Toast;

import com.obbemex.android.logsdk.TvLogger;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;

import tv.priratix.app.apk.download.AppDownStart;

public class ApkUtils {

	/**
	 * 判断软件是否安装
	 * 
	 * @param activity
	 * @param packagename
	 * @return
	 */
	public static boolean isInstall(Context activity, String packagename) {
		PackageInfo packageInfo;
		try {
			// Any lookup failure, including a package that is not installed, leaves packageInfo
			// null and so returns false.
			packageInfo = activity.getPackageManager().getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
		} catch (Exception e) {
			packageInfo = null;
			e.printStackTrace();
		}
		if (packageInfo == null) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 打开应用
	 * 
	 * @param context
	 * @param pagename
	 * @param apkName
	 */
	public static void openApp(Context context, String pagename, String apkName) {
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(pagename, 0);

			Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
			resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			resolveIntent.setPackage(pi.packageName);

			// Finds the package's launcher activities and starts the first. An empty list makes
			// next() throw, which lands in the catch and shows the failure toast.
			List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(resolveIntent, 0);

			ResolveInfo ri = apps.iterator().next();
			if (ri != null) {
				String packageName = ri.activityInfo.packageName;
				String className = ri.activityInfo.name;
				Intent intent = new Intent(Intent.ACTION_MAIN);
				// The launched app receives a "back" extra set to true; FLAG_ACTIVITY_NEW_TASK
				// lets a non-activity context start it.
				intent.putExtra("back", true);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// 设置ComponentName参数1:packagename参数2:MainActivity路径
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				ComponentName cn = new ComponentName(packageName, className);
				intent.setComponent(cn);
				context.startActivity(intent);
			}
		} catch (Exception e) {
			Log.d("url", "==msg==" + e.getMessage());
			Toast.makeText(context, "打开失败", Toast.LENGTH_LONG).show();
			TvLogger.exception(e,apkName+"启动失败");
		}
	}

	/**
	 * 判断文件是否存在
	 * 
	 * @param path
	 * @return
	 */
	public static boolean isHave(String path) {
		// Only the last path segment is kept, so ".../files/game.apk" becomes "game.apk", and that
		// name is looked up in the download directory.
		path = path.substring(path.lastIndexOf("/") + 1).trim();
		String gg = AppDownStart.getDownPathLJ();
		return yOrn(gg, path);
	}

	/** 删除掉没有下载成功的安装包 **/
	public static File fileQidong;

	/**
	 * Acts on the file last set by yOrn.
	 */
	public static void isDelete() {
		if (fileQidong.exists()) {
			fileQidong.delete();
		}
	}

	/** 判断路径中的文件是否存在 **/
	public static boolean yOrn(String adr, String mapk) {
		// adr and mapk are joined with no separator, so adr must already end with one.
		fileQidong = new File(adr + mapk);
		// The file is made readable with chmod 644 before the check; a failed exec is logged and
		// does not change the result.
		String chod = "chmod 644 " + fileQidong;
		try {
			Runtime.getRuntime().exec(chod);
		} catch (IOException e1) {
			TvLogger.exception(e1,"判断文件是否存在");
			e1.printStackTrace();
		}
		return fileQidong.exists();
	}

	/** 获取外部存储剩余空间（MB） **/
	public static double Sky() {
		File path = Environment.getExternalStorageDirectory(); // 取得sdcard文件路径
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		long availableBlocks = stat.getAvailableBlocks();

		// The division happens in long arithmetic before widening, so the result is whole
		// megabytes: 3,000,000,000 free bytes give 2861.0.
		return (availableBlocks * blockSize) / 1024 / 1024;
	}

	public static String mb(long size) {
		float curSize = 0;
		if (size != 0) {
			// Zero skips the division. 1,572,864 bytes give 1.5, formatted as "1.50", and 524,288
			// bytes give "0.50" because the pattern keeps one integer digit.
			curSize = (float) size / 1024.0f / 1024.0f;
		}
		DecimalFormat fnum = new DecimalFormat("##0.00");
		String dd = fnum.format(curSize);
		return dd;
	}

}
