/*
 * Queues app downloads in static state and runs them one after another; each is fetched with
 * xUtils HttpUtils into a temporary file, which is renamed and handed to the package installer on
 * success. setDownStart adds a bean keyed by id and starts downs only when nothing is marked
 * running. downs takes the first map entry, and its callbacks remove that entry and call downs
 * again while entries remain. Progress and failure go to the handler set by setHandler, and each
 * change in queue size is broadcast. Downloads go to external storage, or to the app data
 * directory when getpath finds no mounted card or too little space.
 */
package tv.priratix.app.apk.download;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.widget.Toast;

import com.obbemex.android.logsdk.BaseTvLogger;
import com.obbemex.android.logsdk.TvLogger;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import tv.priratix.app.entity.AppDownStartBean;
import tv.priratix.app.network.Api;

/**
 * 后台下载应用类
 */
public class AppDownStart {
	/**
	 * Created lazily by setDownStart and reused for every download.
	 */
	private static HttpUtils httpUtils = null;
	// 全部下载队列
	public static HashMap<String, AppDownStartBean> hash = null;
	// 下载目录
	private static String downloadPath = Environment
			.getExternalStorageDirectory() + File.separator
			+ "download/";
	/**
	 * Temporary target of the current download: downloadPath, then the file name from the URL,
	 * then the suffix ijia.
	 */
	private static String path = null;
	private static File fileOutStore;
	public static Handler mHandler = null;
	/**
	 * mAppDownStartBean and key hold the entry chosen by downs; the callbacks read them, so they
	 * describe the active download as long as downs is not called again before a callback ends.
	 */
	private static AppDownStartBean mAppDownStartBean;
	private static String key;
	/**
	 * Set true by downs and reset only in setDownStart when the queue is found empty, so after the
	 * last download it stays true until the next add.
	 */
	public static boolean isrun = false;
	private static int progress;
	/**
	 * When true, a finished download also sends message 2 and may launch the video player with
	 * videoID.
	 */
	public static boolean startInstall = false;
	public static String videoID;

	public static void setHandler(Handler handle) {
		mHandler = handle;
	}

	public static String getDownPathLJ() {
		// Falls back to the app data directory only when the path is null and getpath finds no
		// usable card.
		if (downloadPath == null) {
			if (getpath() == false) {
				setPath();
			}
		}
		return downloadPath;
	}

	/**
	 * 判断下载队列中是否存在相应应用下载<br>
	 * true:存在，false:不存在
	 */
	public static boolean getDownItem(String id) {
		if (hash != null) {
			if (hash.get(id) != null) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * 将应用加入下载队列<br>
	 * context:上下文，id：下载应用Id，bean:下载应用信息
	 */
	public static void setDownStart(final Context context, String id,
			AppDownStartBean bean) {
		if (httpUtils == null) {
			httpUtils = new HttpUtils();
		}
		if (hash == null) {
			hash = new HashMap<String, AppDownStartBean>();
		}
		
		// An empty queue means the previous chain has ended, so the running flag is cleared to let
		// the new entry start.
		if (hash.size() == 0) {
			isrun = false;
		}
		
		// Duplicate ids are ignored; a null bean is not queued, and a toast asks the user to
		// retry.
		if (hash.get(id) == null) {
			if (bean != null) {
				hash.put(id, bean);
				setBroadcastReceiver(context);
			} else {
				Toast.makeText(context, "网络延迟请重试", Toast.LENGTH_LONG).show();
			}
		}
		// Starts a chain only when none is running; otherwise the new entry waits until a callback
		// calls downs.
		if (isrun == false && hash.size() > 0) {
			downs(context);
		}
	}

	public static void downs(final Context context) {
		isrun = true;
		final Context mContext = context;
		Iterator<Map.Entry<String, AppDownStartBean>> iter = hash.entrySet().iterator();
		// HashMap order is unspecified, so the next download is whichever entry iteration yields
		// first; an empty map would throw here, which is why callers check the size first.
		Map.Entry<String, AppDownStartBean> entry = iter.next();
		key = entry.getKey();
		AppDownStartBean va = entry.getValue();
		mAppDownStartBean = va;
		if (path == null) {
			if (getpath() == false) {
				setPath();
			}
		}
		// The file name is the text after the last slash, e.g. a URL ending in /apps/game.apk
		// gives game.apk and a temporary path ending in game.apkijia.
		final String appName = va.getUrl().substring(
				va.getUrl().lastIndexOf("/") + 1);
		try {
			path = downloadPath + appName + "ijia";
			fileOutStore = new File(path);
			Process chmod = Runtime.getRuntime().exec(new String[] { "chmod", "777", fileOutStore.getPath() });
			try {
				chmod.waitFor();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			} finally {
				chmod.destroy();
			}
			// Any leftover temporary file is removed first, so each download starts from an empty
			// target.
			if (fileOutStore.exists()) {
				fileOutStore.delete();
			}
			
		} catch (IOException e) {
			e.printStackTrace();
			TvLogger.exception(e, "AppDownStart downs "+e.getMessage());
		}
		BaseTvLogger.setDown(context, mAppDownStartBean.packageName, mAppDownStartBean.packageVersion, mAppDownStartBean.secondname, mAppDownStartBean.json);
		String url = null;
		// For this key the bean URL is used as given; any other key has it appended to
		// Api.COVER_BASE_URL2.
		if (!key.equals("123456789")) {
			url = Api.COVER_BASE_URL2 + va.url;
		} else {
			url = va.url;
		}
		httpUtils.download(url, path, true, // 如果目标文件存在，接着未完成的部分继续下载。服务器不支持RANGE时将从新下载。
				true, // 如果从请求返回信息中获取到文件名，下载完成后自动重命名。
				new RequestCallBack<File>() {
					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						if (mHandler != null) {
							// Integer percent, e.g. 500000 of 2000000 bytes gives 25; a total of
							// zero or less reports 0 rather than dividing by zero.
							progress = total > 0 ? (int) (100 * current / total) : 0;
							Message msg = new Message();
							Bundle bundle = new Bundle();
							bundle.putLong("count", progress);
							bundle.putString("ids", key);
							msg.setData(bundle);
							msg.what = 1024;
							mHandler.sendMessage(msg);
						}
						super.onLoading(total, current, isUploading);
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						BaseTvLogger.setDownSuccess(mContext, mAppDownStartBean.packageName, mAppDownStartBean.packageVersion);
						BaseTvLogger.setInstall(mContext, mAppDownStartBean.packageName, mAppDownStartBean.packageVersion, responseInfo.result);
						// The finished file is renamed from the temporary name to the plain name
						// and installed from there.
						File file = new File(downloadPath + appName);
						responseInfo.result.renameTo(file);
						 if(startInstall){
							 if (mHandler != null) {
									mHandler.sendEmptyMessage(2);
								}
							 // videoID is copied and cleared before installing, so a request is
							 // used at most once.
							 String requestedVideo = videoID;
							 videoID = null;
							 installApk(downloadPath + appName, mContext);
							 // The check runs right after the installer activity is started, so it
							 // reflects whether the package was present at that moment.
							 if(isInstall("com.molitv.android", mContext)){
								 if (requestedVideo != null) {
									 startVideo(requestedVideo, mContext);
								 }
								 videoID = null;
							 }
						 } else {
							 installApk(downloadPath + appName, mContext);
						 }
						 // Removal comes before the broadcast, so the reported count excludes the
						 // finished entry.
						 hash.remove(key);
						setBroadcastReceiver(mContext);
						if (hash.size() > 0) {
							downs(mContext);
						}						
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// The failure message carries only the id, with what set to 44444; the
						// entry is dropped, not retried.
						TvLogger.exception(error, "应用下载失败，应用ID：" + key);						
						if (mHandler != null) {
							Message msgDead = new Message();
							Bundle bundle = new Bundle();
							bundle.putString("ids", key);
							msgDead.setData(bundle);
							msgDead.what = 44444;
							mHandler.sendMessage(msgDead);
						}
						hash.remove(key);
						setBroadcastReceiver(mContext);
						if (hash.size() > 0) {
							downs(mContext);
						}
					}
				});
	}

	/**
	 * 记录下载个数变化
	 */
	private static void setBroadcastReceiver(Context context) {
		Intent intent = new Intent();
		intent.setAction("tv.priratix.app.market.DOWN_ADD");
		// Receivers get the current queue size in the extra msg; this is sent after each add and
		// each removal.
		intent.putExtra("msg", hash.size());
		context.sendBroadcast(intent);
	}

	// 文件安装
	public static void installApk(String fileName, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + fileName),
				"application/vnd.android.package-archive");
		// Needed because the context passed in may not be an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	// 改用用户数据目录作为下载目录
	private static void setPath() {
		File path = new File("/data/data/tv.priratix.app");
		// Switches all later downloads to the app data directory and runs chmod 711 on it; a
		// failure is only logged.
		downloadPath = "/data/data/tv.priratix.app/download/";
		try {
			Runtime.getRuntime().exec("chmod 711 " + path);
		} catch (IOException e) {
			e.printStackTrace();
			
			TvLogger.exception(e, "/data/data/tv.priratix.app");
			
		}
	}

	// 判断sd卡是否可用且剩余空间足够
	public static boolean getpath() {
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		boolean sdCardExistPD = false;
		if (sdCardExist) {
			// Requires more than 10 MB, so exactly 10 MB counts as insufficient.
			if (getSDCardEnableSize() > 10) {
				sdCardExistPD = true;
			}
		}
		return sdCardExistPD;
	}

	// 判断可用空间大小（MB）
	public static double getSDCardEnableSize() {
		File path = Environment.getExternalStorageDirectory();
		StatFs sf = new StatFs(path.getPath());
		long blockSize = sf.getBlockSize();
		long availCount = sf.getAvailableBlocks();
		// Free space in whole megabytes, e.g. 2560 blocks of 4096 bytes is 10485760 bytes, giving
		// 10.
		long nSDFreeSize = availCount * blockSize / 1024 / 1024;
		return nSDFreeSize;
	}

	// 判断应用是否安装
	public static boolean isInstall(String packagename, Context mContext){
		PackageInfo packageinfo = null;
		String packageName = packagename;
		try {
			// Any exception, including an unknown package, leaves packageinfo null and yields
			// false.
			packageinfo = mContext.getPackageManager().getPackageInfo(packageName, 
					PackageManager.GET_ACTIVITIES);
		} catch (Exception e) {
			TvLogger.exception(e,"AppDownStart 判断应用是否已安装");
			e.printStackTrace();
		}
		if(packageinfo ==null){
			
			return false;
		}else{
			return true;
		}
	}
	
	
	private static void startVideo(String value, Context mContext) {
		// Launches a fixed external activity, passing the requested value along with fixed type
		// and root extras.
		Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER); 
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
        ComponentName cn = new ComponentName("com.molitv.android", "com.molitv.android.activity.LauncherActivity");  
        intent.setComponent(cn);  
        intent.putExtra("appName", "obbemex");
        intent.putExtra("type", 1);
        intent.putExtra("value", value);
        intent.putExtra("isRoot", 1);
        mContext.startActivity(intent);
	}
	/**
	 * 本地是否有下载需求
	 *@return 是否有未下载完的应用
	 */
	public static boolean getRun(){
		// True while any entry, including the active one, is still queued.
		if(hash == null){
			
			return false;
		}else{
			if(hash.size() > 0){    
				return true;
			}else{
				return false;
			}
		}
	}
	
	/**
	 * 获取下载更新的个数
	 */
	public static int getSHU(){
		// Returns 0 until the first setDownStart creates the map.
		if(hash == null){
			
			return 0;
		}else{
			
			return hash.size();
		}
	}
	
}
