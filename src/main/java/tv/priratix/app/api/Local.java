/*
 * Finds installed apps whose version code differs from the one listed in Constants.listMap.
 * queryFilterAppInfo lists installed packages and drops those with no version name. For each
 * listMap entry it matches the package by name, and on a version mismatch appends a LocalApk to
 * its result and to six Constants lists that it recreates first. getAppInfo uses the static pm,
 * which queryFilterAppInfo sets, so it must run after that.
 */
package tv.priratix.app.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import tv.priratix.app.config.LocalApk;

public class Local {
	public static List<LocalApk> mlistAppInfo;
	public static PackageManager pm;

	public static List<LocalApk> queryFilterAppInfo(Context context) {
		List<ApplicationInfo> listAppcations = new ArrayList<ApplicationInfo>();
		List<LocalApk>	appInfos = new ArrayList<LocalApk>();
		pm = context.getPackageManager(); 
		listAppcations = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
		for (int tt = 0; tt < listAppcations.size(); tt++) {
			ApplicationInfo app = listAppcations.get(tt);
			String t = null;
			try {
				t = pm.getPackageInfo(app.packageName, 0).versionName;
			} catch (Exception e) {
				t = null;
			}
			if (t == null) {
				listAppcations.remove(app);
				// stay on this index, the next entry has moved into it
				tt--;
			}
		}

		Collections.sort(listAppcations, new ApplicationInfo.DisplayNameComparator(pm));
		Constants.urlList=new ArrayList<String>();
		Constants.idList=new ArrayList<Long>();
		Constants.filesizeList=new ArrayList<Long>();
		Constants.names=new ArrayList<String>();
		Constants.vesercon=new ArrayList<Long>();
		Constants.uptip=new ArrayList<String>();
		for(int i=0;i<Constants.listMap.size();i++)
		{
			HashMap<String,Object> map=Constants.listMap.get(i);
			String pkgName=(String) map.get("pkgName");
			String apknames=(String)map.get("apkName");
			String url=(String)map.get("apkUrl");
			// These casts require uId and apksize to be present as Long values; a missing key
			// unboxes null and throws.
			long myid=(Long)map.get("uId");
			long filesize=(Long)map.get("apksize");
			String tip=(String)map.get("updateTip");
			long version=0;
			try {
				version=Long.parseLong((String)map.get("versionCode"));
			} catch (Exception e) {
				version=0;
			}
			for (ApplicationInfo app : listAppcations) 
			{
				if(pkgName.equals(app.packageName))
				{
					LocalApk localApk=getAppInfo(app);
					long vcode=0;
					try {
						vcode=Long.parseLong(localApk.versionCode);
					} catch (Exception e) {
						vcode=0;
					}
					// Any difference counts, higher or lower: a listMap value of "12" against
					// installed 11 adds the app, and so does "10". A versionCode that fails to
					// parse becomes 0, so the app is added unless the installed code is also 0.
					if(version!=vcode)
					{
						appInfos.add(getAppInfo(app));
						Constants.urlList.add(url);
						Constants.filesizeList.add(filesize);
						Constants.idList.add(myid);
						Constants.names.add(apknames);
						Constants.vesercon.add(vcode);
						Constants.uptip.add(tip);
					}
				}
			}
		}
		return appInfos;
	}

	public static LocalApk getAppInfo(ApplicationInfo app) {
		LocalApk appInfo = new LocalApk();
		appInfo.appLabel = app.loadLabel(pm).toString();
		appInfo.appIcon = app.loadIcon(pm);
		appInfo.pkgName = app.packageName;
		if (appInfo.appLabel != null && appInfo.appIcon != null) {
			String pkgName = appInfo.pkgName;
		}
		try {
			PackageInfo packageInfo = pm.getPackageInfo(app.packageName, 0);
			appInfo.versionCode=packageInfo.versionCode+"";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	    // appSize is the byte length of the APK file at publicSourceDir; File.length gives 0 if
	    // the file cannot be read.
	    appInfo.appSize = new File(app.publicSourceDir).length();	
		return appInfo;
	}
}
