/*
 * Static helpers for an Android app-store client: text-to-number and UTF-8 conversion, date
 * formatting, MD5 hex, storage checks, package-install queries, APK inspection, and
 * download-then-install flows. The download flows share static state. downapk and downStore keep
 * the Context in cont and pick downloadPath: the rubbish folder on external storage when it is
 * mounted with more than 10 MB free, otherwise the app's data directory. They then create a new
 * HttpUtils and start a download whose callbacks report progress through turntable or the stored
 * handler and end by opening the package installer through installApk2. Because cont, handler,
 * ids, path and the file fields are static, each new download call replaces what the previous one
 * stored.
 */
package tv.priratix.app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tv.priratix.app.api.Constants;
import tv.priratix.app.config.Apk;
import tv.priratix.app.utils.StringUtil;
import tv.priratix.app.config.Apkg;
import tv.priratix.app.config.AppInfoData;

/**
 * 
 * 应用工具类。
 * 
 */
public class Utils {
	/**
	 * Name of the download without its .apk suffix, set by setSDcard and used to build both the
	 * temporary and the final file names.
	 */
	static String apkBaseName;
	public static boolean sDebug;
	/**
	 * Folder for APK downloads, chosen by isdownapk, downapk and downStore; it always ends with a
	 * slash so a file name can be appended directly.
	 */
	public static String downloadPath = "";
	/**
	 * Context kept from the latest downapk or downStore call; installApk, installApk2 and apkSky
	 * use it, so one of those calls must have run first.
	 */
	private static Context cont;
	public static boolean Tag = true;
	/**
	 * External storage root captured once when the class loads; downLoad writes into its update
	 * folder.
	 */
	private static final String sdcard = Environment
			.getExternalStorageDirectory().toString();
	/**
	 * Suffix for a partial download in setSDcard until onSuccess renames the file to .apk.
	 */
	private static String tempSuffix;
	public static String sLogTag;
	/**
	 * Accumulator that getFileList appends to; it must be non-null before getFileList runs, which
	 * queryFilterAppInfo ensures by assigning a new list.
	 */
	private static List<String> listPath;
	/**
	 * Shared HttpUtils client, replaced on every downapk and downStore call and created on demand
	 * by getbgpicBG.
	 */
	static HttpUtils httpUtils = null;
	/**
	 * Cleared when downStore starts and set back to true when that download succeeds or fails.
	 */
	public static boolean FLAG = true;
	/**
	 * Item id for the current downStore download; it is sent with every progress message, and the
	 * value 5 selects a fixed output file name in setStoreSDcard.
	 */
	static int ids = 0;
	/**
	 * Calendar held weakly so it can be collected; formatDate and getTodayDate rebuild it when
	 * get() returns null.
	 */
	private static WeakReference<Calendar> calendar;
	private static final String ENCODING_UTF8 = "UTF-8";
	private static final String TAG = "UtilsTO";
	/**
	 * Fixed pool of six worker threads, created when the class loads.
	 */
	public static ExecutorService executorService = Executors
			.newFixedThreadPool(6);
	public static PackageManager pm;
	/**
	 * Progress listener registered through setShowTurntable; the setSDcard download reports to it
	 * only when it is non-null.
	 */
	public static ShowTurntable turntable;
	/**
	 * Handler from the latest downStore call, which receives its progress messages.
	 */
	static Handler handler;
	/**
	 * Last percentage computed by each download callback: progress for setSDcard, progress2 for
	 * setStoreSDcard.
	 */
	static int progress, progress2;

	/**
	 * requestWindowFeature only takes effect before the activity sets its content view, so call
	 * this early in onCreate.
	 */
	public static void noTitleFullScreen(Activity ac) {
		ac.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		ac.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public static boolean filter(String content) {
		return !StringUtil.empty(content);
	}

	/**
	 * Null gives an empty array. If UTF-8 were unsupported, the fallback uses
	 * DataOutputStream.writeUTF, which writes a two-byte length followed by modified UTF-8, and
	 * any IOException there also gives an empty array.
	 */
	public static byte[] getUTF8Bytes(String string) {
		byte[] b;
		if (string == null) {
			b = new byte[0];
		} else {
			try {
				b = string.getBytes("UTF-8");
			} catch (UnsupportedEncodingException ignored) {
				try {
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					DataOutputStream dos = new DataOutputStream(bos);
					dos.writeUTF(string);
					byte[] jdata = bos.toByteArray();
					bos.close();
					dos.close();
					// Copying from offset 2 drops the length prefix: for "ab" writeUTF produces 4
					// bytes and the result keeps the last 2.
					b = new byte[jdata.length - 2];
					System.arraycopy(jdata, 2, b, 0, b.length);
				} catch (IOException ignored2) {
					b = new byte[0];
				}

			}

		}
		return b;
	}

	/**
	 * Hands the file to the system as an APK, which opens the package installer; NEW_TASK is
	 * needed because ctx may not be an Activity.
	 */
	public static void openFile(File file, Context ctx) {
		Log.e("OpenFile", file.getName());
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		String type = "application/vnd.android.package-archive";
		intent.setDataAndType(Uri.fromFile(file), type);
		ctx.startActivity(intent);

	}

	/**
	 * Returns true when the lookup throws NameNotFoundException, meaning the package is absent,
	 * and false when it is found. This is the opposite sense to isInstall(String, Context);
	 * getApkFileInfo negates it.
	 */
	public static boolean isInstall(Context ctx, String pkgName) {
		PackageInfo packageInfo;
		try {
			packageInfo = ctx.getPackageManager().getPackageInfo(pkgName, 0);
		} catch (NameNotFoundException e) {
			packageInfo = null;
			e.printStackTrace();
		}
		if (packageInfo == null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the installed versionCode, or 0 when the package is not found.
	 */
	public static int isInstallCode(Context ctx, String pkgName) {
		PackageInfo packageInfo;
		int code = 0;
		try {
			packageInfo = ctx.getPackageManager().getPackageInfo(pkgName, 0);
			code = packageInfo.versionCode;
		} catch (NameNotFoundException e) {
			packageInfo = null;
			e.printStackTrace();
		}
		if (packageInfo == null) {
			code = 0;
		}
		return code;
	}

	/**
	 * Streams the URL on a new thread into the update folder under external storage, naming the
	 * file after the text following the last slash, then posts a message whose data holds
	 * apkFilePath and fileName. Exceptions are only printed, so the handler gets no message when
	 * the download fails. Example: a URL ending in /a/b.apk is saved as <sdcard>/update/b.apk.
	 */
	public static void downLoad(final Context ctx, final String url,
			final Handler handler) {
		if (url == null)
			return;
		Log.i(TAG, url);
		new Thread() {
			private String TAG;

			@Override
			public void run() {
				try {
					HttpUtil.getInstance();
					InputStream is = HttpUtil.getRespStream("get", url, null);
					Log.i(TAG, "hahhaah" + is);
					String fileName = url.substring(url.lastIndexOf("/") + 1,
							url.length());
					Log.i(TAG, fileName);
					Log.i(TAG, sdcard);
					File file = new File(sdcard + "/update/");
					if (!file.exists()) {
						file.mkdirs();
					}
					// 下载到sdcard 的update 文件夹下
					File apkFile = new File(sdcard + "/update/" + fileName);
					// The nested finally blocks close the file before the input stream and close
					// both even when a read or write throws.
					try {
						FileOutputStream fos = new FileOutputStream(apkFile);
						try {
							int length = -1;
							byte[] buffer = new byte[1024];
							while ((length = is.read(buffer)) != -1) {
								fos.write(buffer, 0, length);
							}
							fos.flush();
						} finally {
							fos.close();
						}
					} finally {
						if (is != null) {
							is.close();
						}
					}
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putString("apkFilePath", sdcard + "/update/"
							+ fileName);
					data.putString("fileName", fileName);
					msg.setData(data);
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();

	}

	/**
	 * 
	 * Imporve:获取bitmap.
	 * 
	 */
	public static Bitmap getBitmapFromUrl(InputStream is) {
		// inSampleSize 2 decodes at half the width and height, a quarter of the pixels: a 400x300
		// image comes back as 200x150.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 2;
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
		return bitmap;
	}

	/**
	 * Null gives an empty string; otherwise the whole array is decoded.
	 */
	public static String getUTF8String(byte[] b) {
		return b == null ? "" : getUTF8String(b, 0, b.length);
	}

	/**
	 * Null gives an empty string; a start or length outside the array throws from the String
	 * constructor.
	 */
	public static String getUTF8String(byte[] b, int start, int length) {
		String s = "";
		try {
			s = b == null ? "" : new String(b, start, length, "UTF-8");
		} catch (UnsupportedEncodingException ignore) {
		}
		return s;
	}

	/**
	 * Null, empty or unparsable text gives 0; whitespace is trimmed first, so " 42 " gives 42.
	 */
	public static int getInt(String value) {
		int i = 0;
		if (!TextUtils.isEmpty(value)) {
			try {
				i = Integer.parseInt(value.trim(), 10);
			} catch (NumberFormatException e) {
			}
		}
		return i;
	}

	/**
	 * Null or unparsable text, including the empty string, gives 0.
	 */
	public static float getFloat(String value) {
		float f = 0;
		if (value != null) {
			try {
				f = Float.parseFloat(value.trim());
			} catch (NumberFormatException e) {
			}
		}
		return f;
	}

	/**
	 * Null or unparsable text gives 0; surrounding whitespace is trimmed.
	 */
	public static long getLong(String value) {
		long l = 0;
		if (value != null) {
			try {
				l = Long.parseLong(value.trim());
			} catch (NumberFormatException e) {
			}
		}
		return l;
	}

	/**
	 * Sets the cached Calendar to the given epoch milliseconds and formats it as yyyy-MM-dd in the
	 * default time zone; 0 gives 1970-01-01 when that zone is UTC.
	 */
	public static String formatDate(long time) {
		if (calendar == null || calendar.get() == null) {
			calendar = new WeakReference<Calendar>(Calendar.getInstance());
		}
		Calendar target = calendar.get();// 指定日历
		target.setTimeInMillis(time);// 设置时间戳

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(target.getTime());
	}
	
	/**
	 * 返回当前日期
	 * @return String
	 */
	public static String getTodayDate(){
		// Same steps as formatDate, applied to the current time.
		if (null == calendar || null == calendar.get()) {
			calendar = new WeakReference<Calendar>(Calendar.getInstance());
		}
		Calendar target = calendar.get();// 当前日历
		target.setTimeInMillis(System.currentTimeMillis());
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(target.getTime());
	}
	

	/**
	 * 检测是否为数据漫游状态
	 * 
	 * @param context
	 * @return boolean
	 */
	public static boolean isNetworkRoaming(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null) {
				info.getType();
			}
		}
		return false;
	}

	/**
	 * Formats to the minute in the default time zone, as yyyy-MM-dd HH:mm.
	 */
	public static String formatTime(long timeInMillis) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return sdf.format(new Date(timeInMillis));
	}

	/**
	 * 
	 * Imporve:读取输入流，写入到文件中 .
	 * 
	 */
	public static void copyFile(InputStream in, FileOutputStream dst)
			throws IOException {
		// Copies in 8 KB chunks until read returns 0 or -1, then closes both streams, so the
		// caller must not use them afterwards.
		byte[] buffer = new byte[8192];
		int len;
		while (true) {
			len = in.read(buffer);
			if (len > 0) {
				dst.write(buffer, 0, len);
			} else
				break;
		}
		in.close();
		dst.close();
	}

	/**
	 * Each child fades in over 50 ms while sliding from one of its own heights above into place
	 * over 100 ms. The 0.5 delay starts each child half the set's duration after the previous one.
	 */
	public static LayoutAnimationController getLayoutAnimation() {
		AnimationSet set = new AnimationSet(true);
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(50);
		set.addAnimation(animation);
		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				-1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(100);
		set.addAnimation(animation);
		LayoutAnimationController controller = new LayoutAnimationController(
				set, 0.5f);
		return controller;

	}

	// 侦测程序是否安装

	public static List<Apk> queryFilterApp(Context context,
			List<Apk> weekApkList) {
		// Collects installed packages (GET_UNINSTALLED_PACKAGES also includes ones removed but
		// with data kept), drops those whose PackageInfo lookup fails, and sorts them by display
		// name. It then removes from weekApkList each entry whose pkgName is installed and returns
		// that same modified list.
		new ArrayList<Apk>();
		pm = context.getPackageManager();
		List<ApplicationInfo> listAppcations = pm
				.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
		for (int tt = 0; tt < listAppcations.size(); tt++) {
			ApplicationInfo app = listAppcations.get(tt);
			Long t = null;
			try {
				PackageInfo x = pm.getPackageInfo(app.packageName, 0);
				t = Long.valueOf(x.versionCode);
			} catch (Exception ex) {
			}
			if (t == null) {
				// Decrementing tt after a removal makes the loop revisit the element that shifted
				// into this index.
				listAppcations.remove(app);
				tt--;
			}
		}
		Collections.sort(listAppcations, new ApplicationInfo.DisplayNameComparator(pm));
		for (int i = 0; i < weekApkList.size(); i++) {
			String pkgname = weekApkList.get(i).pkgName;

			for (ApplicationInfo app : listAppcations) {
				if (pkgname.equals(app.packageName)) {
					weekApkList.remove(i);
					i--;
				}
			}
		}
		return weekApkList;
	}

	/**
	 * pwd转换为md5
	 * 
	 * @param text
	 * @return
	 */
	public static String getMD5(String text) {
		try {
			byte[] byteArray = text.getBytes("utf8");
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(byteArray, 0, byteArray.length);
			return convertToHex(md.digest());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Writes two hex digits per byte, high nibble first: the do-while body runs twice, first with
	 * the high nibble and then with the low one. The & 0x0F after >>> 4 drops the sign extension
	 * of negative bytes, so 0xA3 (-93 as a byte) gives 'a' then '3'.
	 */
	private static String convertToHex(byte[] data) {
		StringBuilder buf = new StringBuilder();
		for (int i = 0; i < data.length; i++) {
			int halfbyte = ((data[i] >>> 4) & 0x0F);
			int two_halfs = 0;
			do {
				if ((0 <= halfbyte) && (halfbyte <= 9))
					buf.append((char) ('0' + halfbyte));
				else
					buf.append((char) ('a' + (halfbyte - 10)));
				halfbyte = (data[i] & 0x0F);
			} while (two_halfs++ < 1);
		}
		return buf.toString();
	}

	/**
	 * Readable when the storage is mounted either read-only or read-write.
	 */
	public static boolean isSdcardReadable() {
		String state = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)
				|| Environment.MEDIA_MOUNTED.equals(state);
	}

	/**
	 * Writable only when the storage is fully mounted, not read-only.
	 */
	public static boolean isSdcardWritable() {
		String state = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(state);
	}

	/**
	 * Reports true as soon as starting su succeeds; if exec throws, for example because there is
	 * no su binary, the result stays false. The process's streams are closed and it is destroyed
	 * without waiting for it to exit.
	 */
	public static boolean isRoot() {
		boolean flag = false;
		try {
			Process process = Runtime.getRuntime().exec("su");
			flag = true;
			try {
				process.getOutputStream().close();
				process.getInputStream().close();
				process.getErrorStream().close();
			} finally {
				process.destroy();
			}
		} catch (Exception e) {
		}
		return flag;
	}

	public static void deleteFile(String file) {
		File realFile = new File(file);
		realFile.delete();
	}

	/**
	 * Compares the package of the top activity in the most recent task with this app's package
	 * name; an empty task list gives false.
	 */
	public static boolean isTopActivity(Context activity) {
		String packageName = "tv.priratix.app";
		ActivityManager activityManager = (ActivityManager) activity
				.getSystemService(Activity.ACTIVITY_SERVICE);

		List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
		if (tasksInfo.size() > 0) {
			System.out.println("---------------包名-----------"
					+ tasksInfo.get(0).topActivity.getPackageName());
			// 应用程序位于堆栈的顶层
			if (packageName.equals(tasksInfo.get(0).topActivity
					.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 
	 * 获得详细信息
	 * 
	 */
	public static AppInfoData getApkFileInfo(String apkPath, Context cx) {
		File apkFile = new File(apkPath);
		if (!apkFile.exists() || !apkPath.toLowerCase().endsWith(".apk")) {
			System.out.println("文件路径不正确");
			return null;
		}
		String PATH_PackageParser = "android.content.pm.PackageParser";
		String PATH_AssetManager = "android.content.res.AssetManager";
		try {
			// 反射得到pkgParserCls对象并实例化,有参数
			Class<?> pkgParserCls = Class.forName(PATH_PackageParser);
			Class<?>[] typeArgs = new Class[1];
			typeArgs[0] = String.class;
			Constructor<?> pkgParserCt = pkgParserCls.getConstructor(typeArgs);
			Object[] valueArgs = new Object[1];
			valueArgs[0] = apkPath;
			// PackageParser is built through its single-String constructor with the archive path.
			Object pkgParser = pkgParserCt.newInstance(valueArgs);
			// 定义dm并获取默认值
			DisplayMetrics metrics = new DisplayMetrics();
			metrics.setToDefaults();
			// 反射得到parsePackageMtd方法，有参数
			typeArgs = new Class[4];
			typeArgs[0] = File.class;
			typeArgs[1] = String.class;
			typeArgs[2] = DisplayMetrics.class;
			typeArgs[3] = Integer.TYPE;
			// parsePackage is looked up by its exact parameter types (File, String,
			// DisplayMetrics, int); the flags argument 0 asks for default parsing.
			Method pkgParser_parsePackageMtd = pkgParserCls
					.getDeclaredMethod("parsePackage", typeArgs);
			valueArgs = new Object[4];
			valueArgs[0] = new File(apkPath);
			valueArgs[1] = apkPath;
			valueArgs[2] = metrics;
			valueArgs[3] = 0;
			// 执行pkgParser_parsePackageMtd方法并返回pkgParserPkg
			Object pkgParserPkg = pkgParser_parsePackageMtd.invoke(pkgParser,
					valueArgs);
			if (pkgParserPkg == null)
				return null;
			// 从pkgParserPkg获取applicationInfo信息
			Field appInfoFld = pkgParserPkg.getClass().getDeclaredField(
					"applicationInfo");
			if (appInfoFld.get(pkgParserPkg) == null)
				return null;
			ApplicationInfo info = (ApplicationInfo) appInfoFld
					.get(pkgParserPkg);
			// 得到assetMagCls并实例化,无参数
			Class<?> assetMagCls = Class.forName(PATH_AssetManager);
			// A new AssetManager whose addAssetPath points at the APK lets the resources inside
			// the archive be resolved.
			Object assetMag = assetMagCls.newInstance();
			// 从assetMagCls中得到assetMag_addAssetPathMtd方法，有参数
			typeArgs = new Class[1];
			typeArgs[0] = String.class;
			Method assetMag_addAssetPathMtd = assetMagCls.getDeclaredMethod(
					"addAssetPath", typeArgs);
			valueArgs = new Object[1];
			valueArgs[0] = apkPath;
			assetMag_addAssetPathMtd.invoke(assetMag, valueArgs);
			// 得到Resources类
			Class<?> c = Resources.class;

			Resources res = cx.getResources();
			// 反射得到res的构造方法,有参数
			typeArgs = new Class[3];
			typeArgs[0] = assetMag.getClass();
			typeArgs[1] = res.getDisplayMetrics().getClass();
			typeArgs[2] = res.getConfiguration().getClass();
			Constructor<Resources> resCt = (Constructor<Resources>) c
					.getConstructor(typeArgs);
			valueArgs = new Object[3];
			valueArgs[0] = assetMag;
			valueArgs[1] = res.getDisplayMetrics();
			valueArgs[2] = res.getConfiguration();

			// 实例化res类
			res = resCt.newInstance(valueArgs);
			AppInfoData appData = new AppInfoData();
			appData.setApppath(apkPath);
			if (info != null) {
				// A resource id of 0 means the APK declared no such resource.
				if (info.icon != 0) {// 软件图标
					Drawable icon = res.getDrawable(info.icon);
					appData.setAppicon(icon);
				}
				if (info.labelRes != 0) {// 软件名称
					String neme = (String) res.getText(info.labelRes);
					appData.setAppname(neme);
				} else {
					// Without a label resource, the file name minus its extension is used:
					// game.apk gives game.
					String apkName = apkFile.getName();
					appData.setAppname(apkName.substring(0,
							apkName.lastIndexOf(".")));
				}
				String pkgName = info.packageName;
				appData.setApppackage(pkgName);
				// isInstall(Context, String) returns true for an absent package, so the negation
				// stores true when the package is installed.
				appData.setInstal(!isInstall(cx, pkgName));
				appData.setSel(false);

			} else {
				return null;
			}
			return appData;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 
	 * 获得 apk 在手机中
	 * 
	 */
	public static List<AppInfoData> queryFilterAppInfo(Context cx) {
		List<AppInfoData> list = new ArrayList<AppInfoData>();
		List<AppInfoData> list2 = new ArrayList<AppInfoData>();
		// getFileList appends to listPath and returns that same list, so a fresh list must be in
		// place before the call.
		listPath = new ArrayList<String>();
		listPath = getFileList(new File("/mnt/sdcard"));
		for (int i = 0; i < listPath.size(); i++) {
			AppInfoData appData = getApkFileInfo(listPath.get(i), cx);
			if (appData != null) {
				if (appData.isInstal()) {
					list.add(appData);
				} else {
					list2.add(appData);
				}
			}
		}
		// Both branches amount to appending list2 after list.
		if (list.size() > 0) {
			if (list2.size() > 0) {
				list.addAll(list2);
			}
		} else {
			if ((list2.size() > 0)) {
				list = list2;
			}
		}
		return list;
	}

	/**
	 * Depth-first walk; listFiles returns null for unreadable folders, which the loop condition
	 * treats as empty. The .apk test ignores case, but the stored path keeps its original case.
	 */
	public static List<String> getFileList(File file) {
		File[] files = file.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			File f = files[i];
			if (f.isFile()) {
				String portUrl = f.getPath();
				portUrl = portUrl.toLowerCase();
				if (portUrl.endsWith(".apk")) {
					listPath.add(f.getPath());

				}
			} else if (f.isDirectory()) {
				getFileList(f);
			}
		}
		return listPath;
	}

	/**
	 * 返回数据分区容量
	 * 
	 * @return
	 */
	private static long getEnvironmentSize() {
		File localFile = Environment.getDataDirectory();
		String str = localFile.getPath();

		StatFs localStatFs = new StatFs(str);
		long l2 = localStatFs.getBlockSize();
		long l1 = localStatFs.getBlockCount() * l2;

		Log.e("清理缓存", str + "：" + l1);
		return l1;
	}

	/*
	 * 读取保存的值
	 * 
	 * @param c 上下文Context
	 * 
	 * @param name 保存的值的Name
	 */
	public static String getCookie(Context c, String name) {
		String value = "";
		boolean tag = false;
		SharedPreferences sp = null;
		try {
			if (tag == false) {
				sp = c.getSharedPreferences("obbemex", Context.MODE_PRIVATE);
			}
			value = sp.getString(name, "");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return value;
	}

	/**
	 * commit writes synchronously, blocking until the preference file has been saved; failures are
	 * only printed.
	 */
	public static void setCookie(Context c, String name, String value) {
		boolean tag = false;
		SharedPreferences sp = null;
		try {
			if (tag == false) {
				sp = c.getSharedPreferences("obbemex", Context.MODE_PRIVATE);
			}
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(name, value);

			// 提交
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * 获得apk的大小
	 * 
	 */
	public static long apkSky(String archiveFilePath) {
		long apkSky = 0;
		PackageManager packageManager = cont.getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(
					"tv.priratix.app",
					PackageManager.GET_ACTIVITIES);
			if (packageInfo == null) {
				return apkSky;
			}
			ApplicationInfo appInfo = packageInfo.applicationInfo;
			File pathFile = new File(archiveFilePath);
			apkSky = Integer.valueOf((int) pathFile.length());
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return apkSky;
	}

	/**
	 * 
	 * 查找本地apk
	 * 
	 */
	public static boolean yOrn(String adr, String mapk, long dx) {
		boolean flag = false;
		final File fileQidong = new File(adr + mapk);
		try {
			Runtime.getRuntime().exec("chmod 644 " + fileQidong);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		if (fileQidong.exists() && fileQidong.length() == dx) {
			flag = true;
		} else {
			Log.v("44444444", "4444444444===" + adr + mapk);
		}
		return flag;
	}

	/**
	 * Takes the text after the last slash of name as the file name, so either a full URL or a bare
	 * file name works.
	 */
	public static boolean isHave(String path, String name, Long leng) {
		boolean f = false;
		String apkName = name.substring(name.lastIndexOf("/") + 1).trim();
		f = yOrn(path, apkName, leng);
		return f;
	}

	/**
	 * Picks the download folder the same way downapk does, making the app's data directory
	 * world-searchable when it falls back to it, then checks that folder for a complete copy of
	 * length leng.
	 */
	public static boolean isdownapk(String apkUrl, Long leng) {
		try {
			if (android.os.Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED)
					&& getSDCardEnableSize() > 10) {
				downloadPath = Environment.getExternalStorageDirectory()
						.getPath() + "/rubbish/";
			} else {
				final File file2 = new File("/data/data/tv.priratix.app");
				Runtime.getRuntime().exec("chmod 755 " + file2);
				downloadPath = "/data/data/tv.priratix.app/rubbish/";
			}

		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return isHave(downloadPath, apkUrl, leng);
	}

	/**
	 * 
	 * 根据指定文件路径下载或安装apk
	 * 
	 */
	@SuppressLint("SdCardPath")
	public static void downapk(String apkUrl, Context cxt, Long leng, int ids) {
		cont = cxt;
		Tag = false;
		// 利用xutils工具包实现下载工作并实时显示进度条
		httpUtils = new HttpUtils();

		try {
			if (android.os.Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED)
					&& getSDCardEnableSize() > 10) {
				downloadPath = Environment.getExternalStorageDirectory()
						.getPath() + "/rubbish/";
			} else {
				final File file2 = new File("/data/data/tv.priratix.app");
				Runtime.getRuntime().exec("chmod 755 " + file2);
				downloadPath = "/data/data/tv.priratix.app/rubbish/";
			}

		} catch (IOException e1) {
			e1.printStackTrace();
		}
		if (isHave(downloadPath, apkUrl, leng)) {
			String name = apkUrl.substring(apkUrl.lastIndexOf("/") + 1);
			String path = downloadPath + name;
			File fileQidong = new File(path);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			try {
				Runtime.getRuntime().exec("chmod 644 " + fileQidong);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			intent.setDataAndType(Uri.fromFile(fileQidong),
					"application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// cont may not be an Activity, so NEW_TASK is required to start the installer.
			cont.startActivity(intent);
		} else {

			setSDcard(apkUrl, ids);
		}
	}

	/**
	 * Latest final and partial files from setSDcard; file2 is assigned in the download's
	 * onSuccess.
	 */
	static File file2, fileOut;

	/**
	 * Downloads into a .kkk file and, on success, renames it to the .apk name and opens the
	 * installer, so an unfinished file never has the name that yOrn looks for. A URL ending in
	 * game.apk downloads to downloadPath + game.kkk, which then becomes game.apk.
	 */
	private static void setSDcard(String apkUrl, int ids) {
		String name = apkUrl.substring(apkUrl.lastIndexOf("/") + 1);
		tempSuffix = ".kkk";
		// Splitting on the literal .apk leaves the base name as the first piece: game.apk gives
		// game, and a name without .apk is kept whole.
		String[] num = name.split("\\.apk");
		apkBaseName = null;
		for (int i = 0; i < num.length; i++) {
			if (i == 0) {
				apkBaseName = num[i];
			}
		}
		File file = new File(downloadPath);
		final String path = downloadPath + apkBaseName + tempSuffix;
		fileOut = new File(downloadPath + apkBaseName + tempSuffix);
		final File outFile = fileOut;
		final String apkPath = downloadPath + apkBaseName + ".apk";
		if (!file.exists()) {
			file.mkdir();
		}
		try {

			if (!fileOut.exists()) {
				fileOut.createNewFile();
			}
			// Folder mode 755 and file mode 644 let other processes, such as the installer, reach
			// the file when it lives in the app's data directory.
			Runtime.getRuntime().exec("chmod 755 " + file);
			Runtime.getRuntime().exec("chmod 644 " + fileOut);
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		new Thread() {
			public void run() {
				httpUtils.download(apkUrl, path, true, true,
						new RequestCallBack<File>() {
							@Override
							public void onLoading(long total, long current,
									boolean isUploading) {
								// 100 * current is computed as a long before dividing, so 300 of
								// 1200 bytes gives 25; a total of 0 gives 0 instead of dividing by
								// zero.
								progress = total > 0 ? (int) (100 * current / total) : 0;
								if (turntable != null) {
									turntable.down(progress, ids);
									super.onLoading(total, current, isUploading);
								}
							}

							@Override
							public void onSuccess(ResponseInfo<File> arg0) {

								File apkFile = new File(apkPath);
								file2 = apkFile;
								// The rename gives the finished file the .apk name that yOrn
								// checks on later calls.
								outFile.renameTo(apkFile);
								installApk2(apkFile);
							}

							@Override
							public void onFailure(HttpException arg0,
									String arg1) {

							}

						});
			};
		}.start();

	}

	/**
	 * Target file and path of the latest downStore download; its onSuccess reads fileOutStore to
	 * open the installer.
	 */
	static File fileOutStore;
	static String path = null;

	// 利用xutils工具包实现下载工作并实时显示进度条
	public static void downStore(String apkUrl, Context cxt, Handler mHandler,
			int id) {
		ids = id;
		cont = cxt;
		handler = mHandler;
		httpUtils = new HttpUtils();
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			if (getSDCardEnableSize() > 10) {
				downloadPath = Environment.getExternalStorageDirectory()
						.getPath() + "/rubbish/";
			} else {
				try {
					final File file2 = new File("/data/data/tv.priratix.app");
					Runtime.getRuntime().exec("chmod 755 " + file2);
					downloadPath = "/data/data/tv.priratix.app/rubbish/";
				} catch (IOException e1) {
					e1.printStackTrace();
				}

			}
		} else {
			try {
				final File file2 = new File("/data/data/tv.priratix.app");
				Runtime.getRuntime().exec("chmod 755 " + file2);
				downloadPath = "/data/data/tv.priratix.app/rubbish/";
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		FLAG = false;
		setStoreSDcard(apkUrl);
	}


	/**
	 * Any existing file at the target is deleted and recreated empty, so each call downloads from
	 * scratch instead of reusing a complete copy. ids 5 writes to the fixed name ijia_market.apk;
	 * any other id uses the URL's file name.
	 */
	private static void setStoreSDcard(String apkUrl) {
		final String name = apkUrl.substring(apkUrl.lastIndexOf("/") + 1);
		File file = new File(downloadPath);
		if (ids == 5) {
			path = downloadPath + "ijia_market" + ".apk";
		} else {
			path = downloadPath + name;
		}
		fileOutStore = new File(path);
		if (!file.exists()) {
			file.mkdir();
		}
		try {
			if (!fileOutStore.exists()) {
				fileOutStore.createNewFile();
			} else {
				fileOutStore.delete();
				fileOutStore.createNewFile();
			}

			Runtime.getRuntime().exec("chmod 755 " + file);
			Runtime.getRuntime().exec("chmod 644 " + fileOutStore);
		} catch (IOException e) {
			e.printStackTrace();
		}
		new Thread() {
			public void run() {
				httpUtils.download(apkUrl, path, true, true,
						new RequestCallBack<File>() {
							@Override
							public void onLoading(long total, long current,
									boolean isUploading) {
								progress2 = total > 0 ? (int) (100 * current / total) : 0;
								// Each progress message carries the percentage under count and the
								// item id under ids, so the handler can tell which row to update.
								Message msg = new Message();
								Bundle bundle = new Bundle();
								bundle.putLong("count", progress2);
								bundle.putInt("ids", ids);// 标识下载的是哪条数据
								msg.setData(bundle);
								handler.sendMessage(msg);
								super.onLoading(total, current, isUploading);
							}

							@Override
							public void onSuccess(ResponseInfo<File> arg0) {
								// FLAG goes back to true on both success and failure, marking that
								// no downStore download is running.
								FLAG = true;

								installApk2(fileOutStore);
							}

							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								FLAG = true;
							}

						});
			};
		}.start();
	}

	/**
	 * True when the package is installed; any exception from the lookup counts as not installed.
	 */
	public static boolean isInstall(String packagename, Context context) {

		PackageInfo packageInfo;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(
					packagename, PackageManager.GET_ACTIVITIES);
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
	 * Space free to the app on external storage, in whole megabytes rounded down: 25,000 blocks of
	 * 4096 bytes give 97. Callers treat more than 10 as enough room.
	 */
	public static double getSDCardEnableSize() {
		File path = Environment.getExternalStorageDirectory();
		StatFs statfs = new StatFs(path.getPath());
		long blockSize = statfs.getBlockSize();
		long freeBlocks = statfs.getAvailableBlocks();
		long nSDFreeSize = freeBlocks * blockSize / 1024 / 1024;
		return nSDFreeSize;

	}

	/**
	 * Makes the file world-readable before handing it to the installer through cont, which must
	 * already be set.
	 */
	private static void installApk(String filename) {
		File file = new File(filename);
		try {
			Runtime.getRuntime().exec("chmod 644 " + file);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		String type = "application/vnd.android.package-archive";
		intent.setDataAndType(Uri.fromFile(file), type);
		cont.startActivity(intent);
	}

	/**
	 * Opens the installer for the file through cont; the download callbacks call it once a
	 * download has finished.
	 */
	static void installApk2(File filename) {
		File file = filename;
		Intent is = new Intent(Intent.ACTION_VIEW);
		is.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		is.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		cont.startActivity(is);

	}

	/**
	 * 
	 * Imporve:专题，是否安装 .
	 * 
	 */
	public static ArrayList<Apkg> queryFilterT(Context context,
			ArrayList<Apkg> weekApkList) {
		ArrayList<Apkg> wkList = new ArrayList<Apkg>();
		new ArrayList<Apk>();
		pm = context.getPackageManager();
		List<ApplicationInfo> listAppcations = pm
				.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
		for (int tt = 0; tt < listAppcations.size(); tt++) {
			ApplicationInfo app = listAppcations.get(tt);
			Long t = null;
			try {
				PackageInfo x = pm.getPackageInfo(app.packageName, 0);
				t = Long.valueOf(x.versionCode);
			} catch (Exception ex) {
			}
			if (t == null) {
				listAppcations.remove(app);
				tt--;
			}
		}
		Collections.sort(listAppcations, new ApplicationInfo.DisplayNameComparator(pm));
		for (int i = 0; i < weekApkList.size(); i++) {
			String pkgname = weekApkList.get(i).package_name;

			for (ApplicationInfo app : listAppcations) {
				if (pkgname.equals(app.packageName)) {
					Apkg ag = weekApkList.get(i);
					wkList.add(ag);
					weekApkList.remove(i);
					i--;
				}
			}
		}
		if (weekApkList.size() < 4) {
			weekApkList.addAll(wkList);
		}
		return weekApkList;
	}

	/**
	 * 
	 * Imporve:读取流资源 .
	 * 
	 */
	public static Bitmap readBitMap(Context context, int resId) {
		// RGB_565 uses two bytes per pixel instead of four. The purgeable and shareable flags let
		// older Android versions reclaim the pixel memory. The stream is closed even if decoding
		// throws.
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// 获取资源图片
		InputStream is = context.getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Loads the background named by Constants.bgpic through BitmapUtils, which fetches and caches
	 * it; nothing happens when no name is set.
	 */
	public static void getbgpic(ImageView iview, BitmapUtils fb, Context context) {

		if (Constants.bgpic != null) {
			fb.display(iview, "http://file.appstore.example/res/" + Constants.bgpic);
		}
	}

	/**
	 * Last background bitmap decoded by getbgpicBG.
	 */
	public static Bitmap bitmaCatBG = null;

	/**
	 * Decodes the background from Constants.bgpicurl when that file exists, else returns null; the
	 * local variable hides the static bitmaCatBG, which stays unchanged.
	 */
	public static Bitmap getbgpic2(Context context) {
		Bitmap bitmaCatBG = null;
		File fs = new File(Constants.bgpicurl);
		if (fs.exists()) {
			bitmaCatBG = BitmapFactory.decodeFile(Constants.bgpicurl);
		}
		return bitmaCatBG;
	}

	/**
	 * Cache folder for getbgpicBG, created on first use and then reused.
	 */
	public static File file = null;

	/**
	 * Shows a background image from a local cache named after the URL's last path segment,
	 * downloading it into that cache first when it is absent. For example, url /img/bg1.jpg is
	 * cached as Constants.bgpicurlBG + bg1.jpg; a null url does nothing.
	 */
	public static void getbgpicBG(final ImageView iview, String url,
			Context context) {
		if (url != null) {
			final String picname = url.substring(url.lastIndexOf("/") + 1);
			final String path = Constants.bgpicurlBG + picname;
			if (file == null) {
				file = new File(Constants.bgpicurlBG);
			}
			final File fs = new File(path);
			if (!file.exists()) {
				file.mkdir();
			}
			try {
				Runtime.getRuntime().exec("chmod 755 " + file);
				Runtime.getRuntime().exec("chmod 644 " + fs);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			if (fs.exists()) {
				bitmaCatBG = BitmapFactory.decodeFile(path);
				iview.setImageBitmap(bitmaCatBG);
			} else {
				if (httpUtils == null) {
					httpUtils = new HttpUtils();
				}
				// The url is appended directly to the server base, so it has to start with a
				// slash.
				httpUtils.download("http://file.appstore.example/res" + url, path,
						true, true, new RequestCallBack<File>() {
							@Override
							public void onLoading(long total, long current,

							boolean isUploading) {
								super.onLoading(total, current, isUploading);
							}

							@Override
							public void onSuccess(ResponseInfo<File> arg0) {
								// The image is decoded only once the file is confirmed on disk; on
								// failure the view keeps whatever it showed before.
								if (fs.exists()) {
									bitmaCatBG = BitmapFactory
											.decodeFile(path);
									iview.setImageBitmap(bitmaCatBG);
								}
							}

							@Override
							public void onFailure(HttpException arg0,
									String arg1) {

							}

						});
			}
		}
	}

	/**
	 * 进度条
	 *
	 */
	public static abstract class ShowTurntable {
		/**
		 * Called with a 0 to 100 percentage and the id passed to downapk; the default does
		 * nothing, so subclasses override it to show progress.
		 */
		public void down(int count, int ids) {
		}
	}

	/**
	 * Registering replaces any earlier listener; passing null stops progress reports from
	 * setSDcard downloads.
	 */
	public static void setShowTurntable(ShowTurntable downTurntable) {
		turntable = downTurntable;
	}
}
