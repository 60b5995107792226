/*
 * Plain holder for one app's name, package, install path and icon, plus two flags, isInstal and
 * isSel, that callers set and read through the accessors; nothing here computes or checks the
 * values.
 */
package tv.priratix.app.config;

import android.graphics.drawable.Drawable;

public class AppInfoData {
	//应用程序名称
	String Appname;
	//应用程序包名
	String Apppackage;
	//安装路径
	String Apppath;
	//应用程序图标
	Drawable Appicon;
	
	/**
	 * 是否安装此apk
	 */
	boolean isInstal;
	
	/**
	 * 是否选中
	 */
	boolean isSel;
	public String getAppname() {
		return Appname;
	}
	public void setAppname(String appname) {
		this.Appname = appname;
	}
	public String getApppackage() {
		return Apppackage;
	}
	public void setApppackage(String apppackage) {
		this.Apppackage = apppackage;
	}
	public String getApppath() {
		return Apppath;
	}
	public void setApppath(String apppath) {
		this.Apppath = apppath;
	}
	public Drawable getAppicon() {
		return Appicon;
	}
	public void setAppicon(Drawable appicon) {
		this.Appicon = appicon;
	}
	/**
	 * Boolean accessors use the isX/setX pattern, so isInstal() and setInstal() wrap the field
	 * isInstal.
	 */
	public boolean isInstal() {
		return isInstal;
	}
	public void setInstal(boolean isInstal) {
		this.isInstal = isInstal;
	}
	/**
	 *  isSel
	 *
	 * @return  the isSel
	 */
	public boolean isSel() {
		return isSel;
	}
	/**
	 *  isSel
	 *
	 * @param isSel   the isSel to set
	 */
	public void setSel(boolean isSel) {
		this.isSel = isSel;
	}
}
