package tv.priratix.app.apk.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;

import com.obbemex.android.logsdk.TvLogger;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;

import tv.priratix.app.entity.Updatabean;
import tv.priratix.app.network.Api;

/**
 * 应用更新下载队列，一次下载一个，下载完成后启动安装<br>
 * Handler消息：111 开始下载{apkname, iconurl}；1024 下载进度{count, ids}；<br>
 * 102 下载完成{packageName, updateVersion, appId}；100 移出队列{packageName, apkname, iconurl, hashSize}
 */
public class DownAppUpdate {
	private static HttpUtils httpUtils = null;
	// 更新下载队列，key为appId
	private static LinkedHashMap<Integer, Updatabean> hash = null;
	// 下载目录
	private static String downloadPath = null;
	private static boolean isrun = false;
	private static Context cx = null;
	private static int progress;
	public static Handler mHandler = null;

	public static void setHandler(Handler handle) {
		mHandler = handle;
	}

	/**
	 * 队列中等待和正在下载的个数
	 */
	public static int getItemSize() {
		if (hash == null) {
			return 0;
		}
		return hash.size();
	}

	/**
	 * 判断应用是否在更新队列中<br>
	 * true:存在，false:不存在
	 */
	public static boolean getDownUpdateItem(Updatabean bean) {
		return getDownUpdateItemID(bean.appId);
	}

	/**
	 * 按appId判断应用是否在更新队列中
	 */
	public static boolean getDownUpdateItemID(Integer appId) {
		if (hash == null) {
			return false;
		}
		return hash.get(appId) != null;
	}

	/**
	 * 更新包的下载目录
	 */
	public static String getUpdatePath() {
		if (downloadPath == null) {
			if (getpath()) {
				downloadPath = Environment.getExternalStorageDirectory()
						+ File.separator + "download/";
			} else {
				setPath();
			}
			new File(downloadPath).mkdirs();
		}
		return downloadPath;
	}

	/**
	 * 将应用加入更新队列，没有下载在进行时开始下载
	 */
	public static void publicDown(Updatabean bean, Context context) {
		cx = context;
		if (httpUtils == null) {
			httpUtils = new HttpUtils();
		}
		if (hash == null) {
			hash = new LinkedHashMap<Integer, Updatabean>();
		}
		if (hash.get(bean.appId) == null) {
			hash.put(bean.appId, bean);
		}
		if (!isrun) {
			downs();
		}
	}

	private static void downs() {
		isrun = true;
		Iterator<Updatabean> iter = hash.values().iterator();
		final Updatabean bean = iter.next();
		final String appName = bean.appPath.substring(bean.appPath
				.lastIndexOf("/") + 1);
		final String path = getUpdatePath() + appName + "ijia";
		File fileOut = new File(path);
		if (fileOut.exists()) {
			fileOut.delete();
		}
		sendMsg(111, bean, null);
		httpUtils.download(Api.COVER_BASE_URL2 + bean.appPath, path, true,
				false, new RequestCallBack<File>() {
					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						progress = total > 0 ? (int) (100 * current / total) : 0;
						if (mHandler != null) {
							Message msg = new Message();
							Bundle bundle = new Bundle();
							bundle.putLong("count", progress);
							bundle.putInt("ids", bean.appId);
							msg.setData(bundle);
							msg.what = 1024;
							mHandler.sendMessage(msg);
						}
						super.onLoading(total, current, isUploading);
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						File file = new File(getUpdatePath() + appName);
						responseInfo.result.renameTo(file);
						sendMsg(102, bean, null);
						installApk(file, cx);
						hash.remove(bean.appId);
						sendMsg(100, bean, hash.size());
						next();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						TvLogger.exception(error, "更新下载失败，应用ID：" + bean.appId);
						hash.remove(bean.appId);
						next();
					}
				});
	}

	/**
	 * 继续下载队列中的下一个
	 */
	private static void next() {
		isrun = false;
		if (hash.size() > 0) {
			downs();
		}
	}

	private static void sendMsg(int what, Updatabean bean, Integer hashSize) {
		if (mHandler == null) {
			return;
		}
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("packageName", bean.packageName);
		bundle.putString("updateVersion", bean.updateVersion);
		bundle.putInt("appId", bean.appId);
		bundle.putString("apkname", bean.appName);
		bundle.putString("iconurl", bean.logoPath);
		if (hashSize != null) {
			bundle.putInt("hashSize", hashSize);
		}
		msg.setData(bundle);
		msg.what = what;
		mHandler.sendMessage(msg);
	}

	// 文件安装
	private static void installApk(File file, Context context) {
		try {
			Runtime.getRuntime().exec("chmod 644 " + file);
		} catch (IOException e) {
			e.printStackTrace();
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	// 改用用户数据目录作为下载目录
	private static void setPath() {
		File path = new File("/data/data/tv.priratix.app");
		downloadPath = "/data/data/tv.priratix.app/download/";
		try {
			Runtime.getRuntime().exec("chmod 711 " + path);
		} catch (IOException e) {
			e.printStackTrace();
			TvLogger.exception(e, "/data/data/tv.priratix.app");
		}
	}

	// 判断sd卡是否可用且剩余空间足够
	private static boolean getpath() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)
				&& getSDCardEnableSize() > 10) {
			return true;
		}
		return false;
	}

	// 判断可用空间大小（MB）
	private static double getSDCardEnableSize() {
		File path = Environment.getExternalStorageDirectory();
		StatFs sf = new StatFs(path.getPath());
		long blockSize = sf.getBlockSize();
		long availCount = sf.getAvailableBlocks();
		return availCount * blockSize / 1024 / 1024;
	}
}
