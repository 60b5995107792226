/*
 * Serializable @Expose record with a boxed appId, which stays null when absent, plus string paths,
 * version and package name; toString prints all seven fields.
 */
package tv.priratix.app.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class VideoAppInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	@Expose
	public Integer appId;

	@Expose
	public String appLogoPath;

	@Expose
	public String appName;

	@Expose
	public String appPath;

	@Expose
	public String appVersion;

	@Expose
	public String packageName;

	@Expose
	public String sourceUrl;

	@Override
	public String toString() {
		return "VideoAppInfo [appId=" + appId + ", appLogoPath=" + appLogoPath
				+ ", appName=" + appName + ", appPath=" + appPath
				+ ", appVersion=" + appVersion + ", packageName=" + packageName
				+ ", sourceUrl=" + sourceUrl + "]";
	}

}
