package tv.priratix.app.entity;

import android.graphics.drawable.Drawable;

/**
 * 云备份的一个应用：本机应用（名称、图标、包名），或服务器上的备份（getApkByPageName.do 的
 * uId、productName、pkgName、apkIconURL、apkUrl）。
 */
public class AppBFData {

	/**
	 * Backup id on the server (uId).
	 */
	public int id;

	public String Appname;

	/**
	 * The local icon. transient, so the item's JSON (GsonUtil.objectToJson2) leaves it out.
	 */
	public transient Drawable Appicon;

	public String Apppackage;

	public String iconUrl;

	public String apkUrl;

	/**
	 * Whether the package is already on this device.
	 */
	public boolean isInstal;

	public int getId() {
		return id;
	}

	public String getAppname() {
		return Appname;
	}

	public Drawable getAppicon() {
		return Appicon;
	}

	public String getApppackage() {
		return Apppackage;
	}

	public String getApkUrl() {
		return apkUrl;
	}
}
