/*
 * Downloads an APK with HttpUtils, posts percent progress to a caller's Handler, then renames the
 * file and opens the system installer. downStore picks external storage when it is mounted with
 * more than 10 MB free, and an app data directory otherwise. setStoreSDcard then prepares the
 * folder and file before downloading. The callback reads the handler and id fields when it fires,
 * so a later downStore call redirects an earlier download's progress.
 */
package tv.priratix.app.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.IOException;

public class UpdateActivity {
	private Context context;
	/** 保存到本地的路径 */
	private String downloadPath = Environment.getExternalStorageDirectory()
			.getPath() + "/rubbish/";
	/** 保存到本地的文件 */
	private File fileOutStore;
	private HttpUtils httpUtils = null;
	private Handler handler;
	/** 定义进度条变量 */
	private int progress2;
	/** Handler的id标志 */
	private int ids = 0;
	/** APK文件存储路径 */
	private String path = null;

	public UpdateActivity(Context context) {
		super();
		this.context = context;
	}

	/**
	 * 设置手机存储的路径
	 * */
	private void setPath() {
		File file = new File("/data/data/com.obbemex.phoneassistant.activity");
		downloadPath = "/data/data/com.obbemex.phoneassistant.activity"
				+ "/rubbish/";
		try {
			/** 设置存储地址的权限 */
			Process process = Runtime.getRuntime().exec("chmod 711 " + file);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 下载APK文件 httpUrl 下载路径
	 * */
	public void downStore(String httpUrl, Handler handler1, int id) {
		ids = id;
		/** 定义handler，更新进度条 */
		handler = handler1;
		/** 实例化HttpUtils */
		httpUtils = new HttpUtils();
		if (getpath()) {

		} else {
			setPath();
		}
		setStoreSDcard(httpUtils, httpUrl);

	}

	private void setStoreSDcard(HttpUtils httpUtils, final String url) {
		// Takes the text after the last slash, so ".../app-release.apk" gives "app-release.apk",
		// used as the final file name.
		final String appName = url.substring(url.lastIndexOf("/") + 1);

		final File file = new File(downloadPath);
		path = downloadPath + "ijiaZHUSHOU.apk";
		fileOutStore = new File(path);

		if (!file.exists()) {
			// mkdir creates only the last folder level, so the parent must already exist.
			file.mkdir();
		}

		try {
			if (!fileOutStore.exists()) {
				fileOutStore.createNewFile();
			} else {
				// The target is deleted and recreated empty before each download.
				fileOutStore.delete();
				fileOutStore.createNewFile();
			}
			/** 设置存储地址的权限 */
			Process process = Runtime.getRuntime().exec("chmod 711 " + file);
			Process process1 = Runtime.getRuntime().exec(
					"chmod 644 " + fileOutStore);
		} catch (IOException e) {
			e.printStackTrace();
		}
		httpUtils.download(url, path, true, true,
				new RequestCallBack<File>() {
					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						int id = ids;
						// Whole percent: total 2,000,000 and current 500,000 give 50. An unknown
						// total of 0 or less reports 0.
						progress2 = total > 0 ? (int) ((100 * current) / total) : 0;

						// The message carries no what code, only a bundle with the percent under
						// "count" and the id under "ids".
						Message msg2 = new Message();
						Bundle bundle = new Bundle();
						bundle.putLong("count", progress2);
						bundle.putInt("ids", id);
						msg2.setData(bundle);

						handler.sendMessage(msg2);
						super.onLoading(total, current, isUploading);

					}

					@Override
					public void onFailure(HttpException error, String msg) {

					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						// 下载成功后将文件重命名，重命名后的文件名为appname
						File files = new File(downloadPath + appName);
						responseInfo.result.renameTo(files);
						installApk(files);

					}
				});

	}

	/**
	 * 获取SDcard剩余空间大小
	 * 
	 * @return 剩余空间大小(MB)
	 */
	public double getSDCardEnableSize() {
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		// Free MiB: 2,560 blocks of 4,096 bytes are 10,485,760 bytes, so this returns 10.
		long nSDFreeSize = (long) (availableBlocks * blockSize) / 1024 / 1024;
		return nSDFreeSize;
	}

	/**
	 * 安装APK文件
	 * 
	 * @param file
	 *            apk文件
	 */
	private void installApk(File file) {
		// 调用系统安装程序
		Intent is = new Intent(Intent.ACTION_VIEW);
		is.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		// Required when context is not an Activity, since starting an activity from a non-Activity
		// context needs a new task.
		is.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(is);

	}

	/**
	 * 判断sdcard卡是否可用 return boolean
	 * */
	public boolean getpath() {
		boolean sdexit = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		// Exactly 10 MB free fails this test, so the data directory is used.
		if (sdexit && this.getSDCardEnableSize() > 10) {
			return true;
		}
		return false;

	}
}
