/*
 * Downloads queued draw apps one at a time into a download folder and opens the system installer
 * for each finished file. publicDown adds a bean to the static list hash and, when hash was empty,
 * calls downs. downs takes the head item, builds the file path from the folder plus the apk URL
 * and passes it to HttpUtils. Progress goes to mHandler as message 1024 with the percentage and
 * the uId. Success and failure each remove the head and start the next item if one is left. All
 * state is static and shared by every caller.
 */
package tv.priratix.app.choujiang;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;

import com.obbemex.android.logsdk.TvLogger;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import tv.priratix.app.utils.FileUtils;

public class DownAppChoujiang {
	private static HttpUtils fh = null;
	private static String path = null;
	private static String path2 = null;
	private static ChoujiangAppliactionBean bean;
	private static Context cx = null;
	
	private static int progress;
	private static int key;
	/**
	 * True while a download runs; publicDown recomputes it from whether hash was empty before the
	 * new bean is added.
	 */
	private static boolean isrun = false;
	private static File fileOutStore;
	private static TimerTask task;
	private static Timer timer;
	/**
	 * Holds the base folder once getDownLoadPath picks it, and the full file path once downs
	 * appends the apk URL.
	 */
	private static String downloadPath="";
	
	public static Handler mHandler;
	/**
	 * The adapter's constructor calls this, so the most recently built adapter gets all progress
	 * messages.
	 */
	public static void setHandler(Handler handle) {
		mHandler = handle;
		Log.d("sudu", "handler---zhixing");
	}

	public static List<ChoujiangAppliactionBean> hash;
	/**
	 * contains relies on equals, which ChoujiangAppliactionBean does not override, so only the
	 * same object instance counts as queued.
	 */
	public static boolean getDownItem(ChoujiangAppliactionBean bean) {
		if (hash == null) {
			hash = new ArrayList<ChoujiangAppliactionBean>();
		}
		return hash.contains(bean);
	}
	public static void publicDown(ChoujiangAppliactionBean ban, Context context) {
		// The first context passed is kept and used for every later download and install.
		if (cx == null) {
			cx = context;

		}
		if (fh == null) {
			fh = new HttpUtils();
		}
		if (hash == null) {
			hash = new ArrayList<ChoujiangAppliactionBean>();
		}
		// An empty queue starts a download at once, while a busy one only enqueues; a bean already
		// queued is not added twice.
		if (hash.size() == 0) {
			isrun = false;
		} else {
			isrun = true;
		}
		if (!hash.contains(ban)) {
			hash.add(ban);
		} 
		
		if (!isrun) {
			downs(cx);
		} 
	}

	public static void downs(final Context cx) {
		isrun = true;
		// The head of the queue is the item being downloaded; success and failure both remove
		// index 0.
		bean = hash.get(0);
		key = bean.getuId();
		// Cleared first because the field still holds the previous full file path, and
		// getDownLoadPath only picks a folder when it is empty.
		DownAppChoujiang.downloadPath = "";
		String baseFolder = getDownLoadPath();
		downloadPath = DownAppChoujiang.downloadPath = baseFolder;
		// The apk URL is appended straight to the folder; for example folder /x/ and URL a.apk
		// give /x/a.apk.
		DownAppChoujiang.downloadPath = DownAppChoujiang.downloadPath+bean.getApkUrl();
		File file = new File(DownAppChoujiang.downloadPath);
		// A path that resolves outside the folder, for example through ../ segments, drops the
		// item and moves on to the next one.
		if (!isInsideFolder(baseFolder, file)) {
			hash.remove(0);
			isrun = false;
			if (hash.size() > 0) {
				downs(cx);
			}
			return;
		}

		try {
			// An existing file is replaced by an empty one before the download writes to it; an
			// IOException is only printed and the download still starts.
			if (!file.exists()) {
				file.createNewFile();
			} else {
				file.delete();
				file.createNewFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		download(cx, DownAppChoujiang.downloadPath);

	}

	private static boolean isInsideFolder(String folder, File file) {
		try {
			String base = new File(folder).getCanonicalPath();
			String target = file.getCanonicalPath();
			// Adding the separator keeps /a/bc from counting as inside /a/b.
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	private static void download(final Context cx, final String downloadPath) {
		fh.download(bean.getApkUrl(), downloadPath,
				new RequestCallBack<File>() {
					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						// Whole percent done; for example 512 of 2048 bytes gives 25, and an
						// unknown total of 0 or less gives 0.
						DownAppChoujiang.progress = total > 0 ? (int) (current * 100 / total) : 0;
						Message msg = new Message();
						msg.what = 1024;
						Bundle bundle = new Bundle();
						bundle.putLong("count", progress);
						// 接收方按字符串读取 ids
						bundle.putString("ids", String.valueOf(key));
						msg.setData(bundle);
						// mHandler must be set before the first download starts, or this call
						// throws.
						mHandler.sendMessage(msg);
						super.onLoading(total, current, isUploading);
					}
					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						//下载成功，安装apk 
						// 跳转安装界面
						NornaliInstall(downloadPath, cx);
						hash.remove(0);
						//下载完成后继续去检测集合中是否还有事件等待下载
						if (hash.size() > 0) {
							downs(cx);
						}
						
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.e("DownAppChoujiang", "download failed: " + msg, error);
						hash.remove(0);
						isrun = false;
						if (hash.size() > 0) {
							downs(cx);
						}
					}
				});
	}
	/**
	 * 普通安装
	 * @param paths
	 * @param context
	 */
	public static void NornaliInstall(String paths,Context context) {

		 
		try {
			File data1=new File(paths);
			// Mode 644 makes the file readable by other apps, such as the package installer.
			Runtime.getRuntime().exec("chmod 644 "+data1); 

			Intent intent = new Intent(Intent.ACTION_VIEW); 
			intent.setDataAndType(Uri.fromFile(data1), "application/vnd.android.package-archive"); 
			// FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity start the installer.
			intent
			.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
			context.startActivity(intent); 
		} catch (Exception e) {
			e.printStackTrace();
			TvLogger.exception(e);
		} 
	}
	
	/**
	 * 获取下载文件的根目录。
	 * @return
	 */
	
	public static String getDownLoadPath() {

		// Uses FileUtils.FILE_DOWNLOAD when external storage is mounted with more than 10 MB free,
		// otherwise the app's rubbish folder under /data/data.
		if (downloadPath.equals("")) {
			if (getpath()) {
				downloadPath = FileUtils.FILE_DOWNLOAD;
			} else {
				setPath();
			}
		}
		return downloadPath;
	}

	public static boolean getpath() {
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)
				&& getSDCardEnableSize() > 10) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 返回SD卡的可用空间
	 * 
	 * @return
	 */
	public static double getSDCardEnableSize() {
		File path = Environment.getExternalStorageDirectory(); // 取得sdcard文件路径
		StatFs statfs = new StatFs(path.getPath());
		long blockSize = statfs.getBlockSize();
		long freeBlocks = statfs.getAvailableBlocks();
		// Free space in whole megabytes; for example 5000 blocks of 4096 bytes give 19.
		long nSDFreeSize = freeBlocks * blockSize / 1024 / 1024;
		return nSDFreeSize;
	}

	private static void setPath() {
		File file = new File("/data/data/tv.priratix.app");
		downloadPath = "/data/data/tv.priratix.app/rubbish/";
		try {
			// Mode 711 lets other users pass through the app data folder without listing it.
			Runtime.getRuntime().exec("chmod 711 " + file);
		} catch (IOException e) {
			e.printStackTrace();
			TvLogger.exception(e);
		}
	}
}
