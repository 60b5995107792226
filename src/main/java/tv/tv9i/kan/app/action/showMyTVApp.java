package tv.tv9i.kan.app.action;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import tv.tv9i.kan.app.bean.AppInfoBean;

/**
 * 电视上安装的应用列表（手机端可打开、卸载）
 */
public class showMyTVApp {

	public static String joinAllApksJson(Context context) {
		PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
		List<AppInfoBean> apps = new ArrayList<AppInfoBean>();
		for (int i = 0; i < packageInfos.size(); i++) {
			PackageInfo packageInfo = packageInfos.get(i);
			// 过滤系统应用
			if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				AppInfoBean app = new AppInfoBean();
				app.appname = packageInfo.applicationInfo.loadLabel(packageManager).toString();
				app.packagename = packageInfo.packageName;
				app.versionName = packageInfo.versionName;
				app.versionCode = packageInfo.versionCode;
				app.uid = packageInfo.applicationInfo.uid;
				apps.add(app);
			}
		}
		return new Gson().toJson(apps);
	}
}
