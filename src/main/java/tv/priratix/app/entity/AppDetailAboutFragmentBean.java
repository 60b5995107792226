package tv.priratix.app.entity;

/**
 * 相关应用：getAppRelated.do 的 info 数组的一项（fastjson）。
 */
public class AppDetailAboutFragmentBean {

	/**
	 * Stays -1 when the reply has no appId.
	 */
	public int appId = -1;

	public String version;

	public String packageName;

	public String logoPath;

	public String appName;

	public int getAppId() {
		return appId;
	}

	public String getVersion() {
		return version;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getLogoPath() {
		return logoPath;
	}

	public String getAppName() {
		return appName;
	}
}
