/*
 * Serializable @Expose record in which the int fields appMark, appId and sort read as 0 when
 * absent; the rest are strings, including four params. toString prints every field.
 */
package tv.priratix.app.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class WatchMovieBean implements Serializable {

	private static final long serialVersionUID = 1L;

	@Expose
	public String apkPath;

	@Expose
	public int appMark;

	@Expose
	public int appId;

	@Expose
	public String appName;

	@Expose
	public String logoPath;

	@Expose
	public String packageName;
	@Expose
	public String version;
	@Expose
	public String param1;
	@Expose
	public String param2;
	@Expose
	public String param3;
	@Expose
	public String param4;
	/**
	 * sort is an int, so records lacking it tie at 0 under any ordering by sort.
	 */
	@Expose
	public int sort;

	@Override
	public String toString() {
		return "WatchMovieBean [apkPath=" + apkPath + ", appMark=" + appMark
				+ ", appId=" + appId + ", appName=" + appName + ", logoPath="
				+ logoPath + ", packageName=" + packageName + ", version="
				+ version + ", param1=" + param1 + ", param2=" + param2
				+ ", param3=" + param3 + ", param4=" + param4 + ", sort="
				+ sort + "]";
	}
	

}
