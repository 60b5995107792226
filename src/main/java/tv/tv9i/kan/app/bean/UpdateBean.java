/*
 * Getter/setter holder for an update's APK name, download address and icon address; each stays
 * null until its setter is called.
 */
package tv.tv9i.kan.app.bean;

public class UpdateBean {

	private String apkname;
	private String apkurl;
	private String iconurl;

	public String getApkname() {
		return apkname;
	}

	public void setApkname(String apkname) {
		this.apkname = apkname;
	}

	public String getApkurl() {
		return apkurl;
	}

	public void setApkurl(String apkurl) {
		this.apkurl = apkurl;
	}

	public String getIconurl() {
		return iconurl;
	}

	public void setIconurl(String iconurl) {
		this.iconurl = iconurl;
	}

}
