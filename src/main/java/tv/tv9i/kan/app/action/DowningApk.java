package tv.tv9i.kan.app.action;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.HashMap;

import tv.tv9i.kan.app.mview.MsgPromptToast;
import tv.priratix.app.apk.download.AppDownStart;
import tv.priratix.app.utils.ApkUtils;

/**
 * 推送应用的下载与安装
 */
public class DowningApk {
	// 下载目录
	public static String APKSavePosition = AppDownStart.getDownPathLJ();

	private static DowningApk downingApk;
	private HttpUtils httpUtils;
	// 每个包名对应的下载、安装结果回调
	private HashMap<String, ShowInstallFinish> finishs;
	private String lastPackagename;

	private DowningApk() {
		httpUtils = new HttpUtils();
		finishs = new HashMap<String, ShowInstallFinish>();
		new File(APKSavePosition).mkdirs();
	}

	public static DowningApk getInstance() {
		if (downingApk == null) {
			downingApk = new DowningApk();
		}
		return downingApk;
	}

	/**
	 * 下载、安装结果回调
	 */
	public static abstract class ShowInstallFinish {
		public void downingFinishing(boolean issuccess, String packagename) {
		}

		public void installFinishing(boolean issuccess, String packagename) {
		}
	}

	/**
	 * 设置最近一次loadingAPP的应用的结果回调
	 */
	public void setShowInstallFinish(ShowInstallFinish showInstallFinish) {
		finishs.put(lastPackagename, showInstallFinish);
	}

	/**
	 * 下载应用，下载完成后安装<br>
	 * islocal:使用本地图标提示，安装成功后删除安装包
	 */
	public void loadingAPP(String url, final String apkname, final Context context,
			final String iconurl, final boolean islocal, final String packagename) {
		lastPackagename = packagename;
		showMsg(context, apkname + "正在下载中", 1, iconurl, islocal, apkname);
		final File file = new File(APKSavePosition + packagename + ".apk");
		if (file.exists()) {
			file.delete();
		}
		httpUtils.download(url, file.getPath(), false, false, new RequestCallBack<File>() {

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				showMsg(context, "下载" + apkname + "成功", 2, iconurl, islocal, apkname);
				ShowInstallFinish finish = finishs.get(packagename);
				if (finish != null) {
					finish.downingFinishing(true, packagename);
				}
				install(context, file, packagename, islocal);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				showMsg(context, apkname + "下载失败", 3, iconurl, islocal, apkname);
				ShowInstallFinish finish = finishs.remove(packagename);
				if (finish != null) {
					finish.downingFinishing(false, packagename);
				}
			}
		});
	}

	private void showMsg(Context context, String msg, int type, String iconurl,
			boolean islocal, String apkname) {
		if (islocal) {
			MsgPromptToast.showDowningMsgLocalIcon(context, msg, type, apkname);
		} else {
			MsgPromptToast.showDowningMsgLoadingIcon(context, msg, type, iconurl);
		}
	}

	/**
	 * 打开系统安装界面，收到该应用的安装广播即为安装成功
	 */
	private void install(final Context context, final File file,
			final String packagename, final boolean islocal) {
		final Context appContext = context.getApplicationContext();
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				if (packagename.equals(intent.getData().getSchemeSpecificPart())) {
					appContext.unregisterReceiver(this);
					if (islocal) {
						file.delete();
					}
					ShowInstallFinish finish = finishs.remove(packagename);
					if (finish != null) {
						finish.installFinishing(true, packagename);
					}
				}
			}
		};
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addDataScheme("package");
		appContext.registerReceiver(receiver, filter);
		try {
			AppDownStart.installApk(file.getPath(), context);
		} catch (Exception e) {
			e.printStackTrace();
			appContext.unregisterReceiver(receiver);
			ShowInstallFinish finish = finishs.remove(packagename);
			if (finish != null) {
				finish.installFinishing(false, packagename);
			}
		}
	}

	/**
	 * 判断应用是否安装
	 */
	public static boolean isInstall(Context context, String packagename) {
		return ApkUtils.isInstall(context, packagename);
	}

	/**
	 * 判断是否为系统应用
	 */
	public static boolean isSystemApp(Context context, String packagename) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(packagename, 0);
			return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
