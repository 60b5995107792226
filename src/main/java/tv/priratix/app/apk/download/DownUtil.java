/*
 * Runs a one-at-a-time download queue held in static state. setDownStart appends a URL to hash
 * and, if nothing is running, downs takes the head and setDown fetches it into a temporary file
 * under downloadPath. Each callback drops the head and moves to the next item, and a success first
 * renames the file to the URL's last path segment. downloadPath is chosen once: on external
 * storage when it is mounted with more than 10 MB free, otherwise in the app data folder.
 */
package tv.priratix.app.apk.download;

import android.os.Environment;
import android.os.StatFs;

import com.obbemex.android.logsdk.TvLogger;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import tv.priratix.app.network.Api;

public class DownUtil {
	private static HttpUtils fh = null;
	public static List<String> hash = null;
	private static String downloadPath = null;
	/**
	 * Set by downs and cleared only in setDownStart when the queue is found empty, so after the
	 * last item it stays true until the next enqueue.
	 */
	public static boolean isrun = false;
	public static String appName = "";
	
	public static boolean getDownList(String url){
		if (hash == null) {
			hash = new ArrayList<String>();
		}
		return hash.contains(url);
	}
	public static String getDownPathLJ() {
		if (downloadPath == null) {
			if (!getpath()) {
				setPath();
			}
		}
		return downloadPath;
	}
	
	public static boolean getDownPath(String url){
		// The local file name is the text after the last '/', so "apps/a.apk" gives "a.apk".
		String appName = url.substring(url.lastIndexOf("/") + 1);
		if (downloadPath == null) {
			if (!getpath()) {
				setPath();
			}
		}
		File file = new File(downloadPath+appName);
		return file.exists();
	}
	
	public static void setDownStart(String url) {
		if (fh == null) {
			fh = new HttpUtils();
		}
		if (hash == null) {
			hash = new ArrayList<String>();
		}
		if(hash.size()==0){
			isrun = false;
		}
		hash.add(url);
		if (!isrun) {
			DownUtil.downs();
		}
	}

	public static void downs() {
		isrun = true;
		if (downloadPath == null) {
			if (!getpath()) {
				setPath();
			}
		}

		if (hash.size() > 0) {
			setDown(hash.get(0));
		}
	}

	private static void setDown(String url) {
		appName = url.substring(url.lastIndexOf("/") + 1);
		String path = downloadPath + "what";
		final File file = new File(path);
		if (file.exists()) {
			file.delete();
		}

		// The queued URL is relative and is appended to Api.COVER_BASE_URL2.
		fh.download(Api.COVER_BASE_URL2 + url, path, true, true, new RequestCallBack<File>() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				// appName still names this item, because the next download only starts from inside
				// this callback.
				File fileto = new File(downloadPath + appName);
				file.renameTo(fileto);

				hash.remove(0);
				if (hash.size() > 0) {
					DownUtil.downs();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				TvLogger.exception(error, msg);
				// A failed item is dropped, not retried, so one bad URL does not stall the rest of
				// the queue.
				hash.remove(0);
				if (hash.size() > 0) {
					DownUtil.downs();
				}
			}
		});
	}

	private static void setPath() {
		File file = new File("/data/data/tv.priratix.app");
		downloadPath = "/data/data/tv.priratix.app/ijiaTools/";
		try {
			Runtime.getRuntime().exec("chmod 711 " + file);
		} catch (IOException e) {
			e.printStackTrace();
			TvLogger.exception(e, "/data/data/tv.priratix.app");
		}
	}

	public static boolean getpath() {
		boolean apk = false;
		String sdcard = Environment.getExternalStorageState();
		// downloadPath is assigned only on this branch; when it fails, the callers fall back to
		// setPath.
		if (sdcard.equals(Environment.MEDIA_MOUNTED) && getSDCardEnableSize() > 10.0) {
			apk = true;
			downloadPath = Environment.getExternalStorageDirectory() + File.separator + "ijiaTools/";
		} else {
			apk = false;
		}
		return apk;
	}

	/**
	 * 返回SD卡可用空间 不要在SD卡未挂载的情况下调用此方法
	 * 
	 * @return SD卡容量,单位MB
	 */
	// 返回double类型
	public static double getSDCardEnableSize() {
		File path = Environment.getExternalStorageDirectory();
		StatFs statfs = new StatFs(path.getPath());
		// 获取单个数据块的大小(Byte)
		long blockSize = statfs.getBlockSize();
		// 空闲的数据块的数量
		long freeBlocks = statfs.getAvailableBlocks();
		// 返回SD卡空闲大小
		long nSDFreeSize = freeBlocks * blockSize / 1024 / 1024; // 单位MB
		
		return nSDFreeSize;
	}
}
