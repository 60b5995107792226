package tv.priratix.app.entity;

/**
 * 下载队列的一项：apk/download/AppDownStart 下载 url，并用其余字段记下载和安装日志。
 */
public class AppDownStartBean {

	public int apkId;

	/**
	 * Path relative to Api.COVER_BASE_URL2, or a whole URL when queued under id "123456789".
	 */
	public String url;

	public String packageName;

	public String packageVersion;

	/**
	 * Where the download was started from, for the log.
	 */
	public String secondname;

	/**
	 * The source item as JSON, for the log.
	 */
	public String json;

	public void setApkId(int apkId) {
		this.apkId = apkId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setPackageVersion(String packageVersion) {
		this.packageVersion = packageVersion;
	}

	public void setSecondname(String secondname) {
		this.secondname = secondname;
	}

	public void setJson(String json) {
		this.json = json;
	}
}
