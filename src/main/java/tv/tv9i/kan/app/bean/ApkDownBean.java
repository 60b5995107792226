package tv.tv9i.kan.app.bean;

import android.content.Context;

/**
 * 推送下载的应用信息：下载地址、名称、包名、图标地址、是否使用本地图标
 */
public class ApkDownBean {

	private String url;
	private String apkname;
	private String packagename;
	private String iconurl;
	private Context context;
	private boolean islocal;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getApkname() {
		return apkname;
	}

	public void setApkname(String apkname) {
		this.apkname = apkname;
	}

	public String getPackagename() {
		return packagename;
	}

	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}

	public String getIconurl() {
		return iconurl;
	}

	public void setIconurl(String iconurl) {
		this.iconurl = iconurl;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public boolean isIslocal() {
		return islocal;
	}

	public void setIslocal(boolean islocal) {
		this.islocal = islocal;
	}

}
