/*
 * Mutable holder pairing an integer apkId with a version string.
 */
package tv.priratix.app.entity;

public class AppDetailListBean {

	public int apkId;
	public String version;
	/**
	 * The appid accessors read and write the apkId field.
	 */
	public int getAppid() {
		return apkId;
	}
	public void setAppid(int appid) {
		apkId = appid;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	
}
