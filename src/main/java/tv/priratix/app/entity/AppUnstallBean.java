package tv.priratix.app.entity;

import android.graphics.drawable.Drawable;

/**
 * 一个可卸载的已安装应用（卸载页的一格）。
 */
public class AppUnstallBean {

	private Drawable appIcon;

	private String appName;

	public String packageName;

	private int versionCode;

	public String versionName;

	/**
	 * APK size in whole megabytes.
	 */
	private long size;

	public Drawable getAppIcon() {
		return appIcon;
	}

	public void setAppIcon(Drawable appIcon) {
		this.appIcon = appIcon;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}
}
