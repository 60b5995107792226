package tv.priratix.app.ijia.push;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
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

public class UpdateActivity {
	private int progress2;
	private File fileOutStore;
	private String downloadPath = Environment.getExternalStorageDirectory()
			.getPath() + "/rubbish/";
	private HttpUtils httpUtils = null;
	private String path = null;
	private Context cx;

	
	public UpdateActivity(Context cxt) {
		cx=cxt;
	}

	private void setPath() {
		String downloadPath1 = "/data/data/com.obbemex.phoneassistant.activity";
		File file = new File(downloadPath1);
		downloadPath = downloadPath1 + "/rubbish/";
		try {
			Runtime.getRuntime().exec("chmod 711 " + file);
		} catch (IOException e) {
			e.printStackTrace();
			TvLogger.exception(e, downloadPath1);
		}
	}
	public void downStore(String apkUrl,String pkgName,String verName){
		httpUtils = new HttpUtils();
		if (!getpath()) {
				setPath();
		}
		setStoreSDcard(apkUrl,pkgName,verName);
	}
	
	private void setStoreSDcard(String url,final String pkgNames,final String verNames) {
		final String appName = url.substring(url.lastIndexOf("/") + 1);
		File file = new File(downloadPath);
		path = downloadPath + "ijiaZHUSHOU.apk";// 获取路径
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
			Runtime.getRuntime().exec("chmod 711 " + file);
			Runtime.getRuntime().exec("chmod 644 " + fileOutStore);
		} catch (IOException e) {
			e.printStackTrace();
			TvLogger.exception(e, url);
		}
		if(pkgNames!=null&&verNames!=null){
		BaseTvLogger.setDown(cx, pkgNames, verNames, "网络推送", "");
		}
		httpUtils.download(url, path, true, true,
				new RequestCallBack<File>() {
					public void onLoading(long total, long current,
							boolean isUploading) {
						progress2 = total > 0 ? (int) (current * 100 / total) : 0;
						if (progress2 < 30) {
							Toast.makeText(cx, "正在下载应用，请稍等。。。",
									Toast.LENGTH_LONG).show();
						}
						super.onLoading(total, current, isUploading);
					}

					public void onSuccess(ResponseInfo<File> responseInfo) {

						File file = new File(downloadPath + appName);
						responseInfo.result.renameTo(file);// 修改文件名
						if(pkgNames!=null&&verNames!=null){
						BaseTvLogger.setDownSuccess(cx, pkgNames, verNames);
						BaseTvLogger.setInstall(cx,pkgNames,verNames,file);
						}
						installApk(file);
					}

					public void onFailure(HttpException error,
							String msg) {
						TvLogger.exception(error, msg);

					}
				});
	}

	public double getSDCardEnableSize() {
		File path = Environment.getExternalStorageDirectory();
		StatFs statfs = new StatFs(path.getPath());
		// 获取单个数据块的大小(Byte)
		long blocSize = statfs.getBlockSize();
		// 获取空闲数据块的数量
		long freeBlocks = statfs.getAvailableBlocks();
		long nSDFreeSize = (freeBlocks * blocSize) / 1024 / 1024;

		return (double) nSDFreeSize;

	}

	private void installApk(File filename) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(filename),
				"application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		cx.startActivity(intent);
	}

	public boolean getpath() {
		String path = Environment.getExternalStorageState();
		if ((path.equals(Environment.MEDIA_MOUNTED))
				&& (getSDCardEnableSize() > 10)) {
			return true;
		} else
			return false;

	}

}
