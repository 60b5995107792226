/*
 * Receives package added, removed and replaced broadcasts and, while BaseTvLogger.run is set,
 * reports an install, update or uninstall for the affected package through BaseTvLogger. It
 * decides which event applies by checking the package against the app list TvConf saved on the
 * previous pass. It then rescans installed apps and saves that list, so the next broadcast
 * compares against the current set.
 */
package com.obbemex.android.logsdk.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.obbemex.android.logsdk.BaseTvLogger;
import com.obbemex.android.logsdk.conf.TvConf;
import com.obbemex.android.logsdk.sup.TvLogHelper;
import com.obbemex.android.logsdk.util.AppBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 安装与卸载，监听器
 */
public class InstallOpenBroadcast extends BroadcastReceiver {
	public SharedPreferences mySharedPreferences =  null;
	
	@Override
	public void onReceive(final Context context, Intent intent) {
		String msg = intent.getAction();
		int pageTAG = 0;
		if (msg.equals("android.intent.action.PACKAGE_ADDED")) {
			pageTAG = 1; // 安装
		} else if (msg.equals("android.intent.action.PACKAGE_REMOVED")) {
			pageTAG = 2; // 卸载
		} else if (msg.equals("android.intent.action.PACKAGE_REPLACED")) {
			pageTAG = 3; // 更新
		}

		if (pageTAG > 0) {
			if (!BaseTvLogger.run) {
				// 没有启动
				return;
			}

			String urlChar = intent.getDataString();
			// The data string has the form "package:com.example.app", so splitting on ":" leaves
			// the package name at index 1.
			String[] temp = urlChar.split(":");
			String pakege = temp[1];
			//处理版本/渠道数据
			PackageInfo paInfo = null;
			try {
				// Stays null for a removed package, because it is no longer installed.
				paInfo = context.getPackageManager().getPackageInfo(pakege,PackageManager.GET_ACTIVITIES);
			} catch (PackageManager.NameNotFoundException e1) {
				e1.printStackTrace();
			}
			boolean is = false;
			AppBean abt = null;
			// The stored list is the snapshot from the previous scan, so a match means the package
			// was already known before this broadcast.
			List<AppBean> list = TvConf.getOtherSP(context);
			if (list != null) {
				for (AppBean ab : list) {
					if (ab.getPackageName().equals(pakege)) {
						is = true;
						abt = ab;
						break;
					}
				}
			} else {
				list = new ArrayList<AppBean>();
			}
			
			//安装/更新成功
			boolean shared = TvLogHelper.getSharedSP(context, pakege);
			if (shared) {
				// A known package is reported as an update; an unknown one is reported as an
				// install only on PACKAGE_ADDED.
				if (is) {
					if (paInfo != null) {
						BaseTvLogger.setUpdateSuccess(context, pakege,paInfo.versionName);
					}
				} else {
					if (pageTAG == 1 && paInfo != null){
						BaseTvLogger.setInstallSuccess(context, pakege,paInfo.versionName);
					}
				}
			}
			//删除成功
			if (is && TvLogHelper.getUnSharedSP(context, pakege)) {
				if (pageTAG == 2) {
					// Uses the version from the saved snapshot, because paInfo is null once the
					// package is gone.
					BaseTvLogger.setUninstallSuccess(context, pakege, abt.version);
				}
			}
			list.clear();
			// Must run before setOtherSP, which saves TvConf.abList as filled by this scan.
			TvConf.queryFilterAppInfoup(context);
			TvConf.setOtherSP(context);
		}
	}
}
