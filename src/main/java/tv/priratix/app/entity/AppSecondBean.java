package tv.priratix.app.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 应用列表里的一个应用：首页磁贴（类型5/7/9）"contents" 数组的一项。
 */
public class AppSecondBean implements Serializable {
	private static final long serialVersionUID = 1L;

	@Expose
	public String appId;

	@Expose
	public String version;

	@Expose
	public String channelId;

	@Expose
	public String appName;

	@Expose
	public String logoPath;

	@Expose
	public String packageName;

	/**
	 * Download count as text, e.g. "12000".
	 */
	@Expose
	public String appDownloadNum;

	/**
	 * Star rating 1-5 as text.
	 */
	@Expose
	public String appStarNum;

	/**
	 * 1 gamepad, 2 remote control, 5 mouse; other values show nothing.
	 */
	@Expose
	public int isAdapterequipmentCode;

	/**
	 * "yyyy-MM-dd HH:mm:ss", so text order is time order.
	 */
	@Expose
	public String updateTime;

	public String getAppDownloadNum() {
		return appDownloadNum;
	}

	public String getAppStarNum() {
		return appStarNum;
	}

	public String getUpdateTime() {
		return updateTime;
	}
}
