package tv.tv9i.kan.app.entry;

/**
 * 下载统计上传的应用信息（upload.UploadNewWay 按下载状态保存并上传）
 */
public class ApkInfor {
	private String apkID;
	private String devID;
	private String apkname;
	private String version;
	private String moduleType;

	public String getApkID() {
		return apkID;
	}

	public void setApkID(String apkID) {
		this.apkID = apkID;
	}

	public String getDevID() {
		return devID;
	}

	public void setDevID(String devID) {
		this.devID = devID;
	}

	public String getApkname() {
		return apkname;
	}

	public void setApkname(String apkname) {
		this.apkname = apkname;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getModuleType() {
		return moduleType;
	}

	public void setModuleType(String moduleType) {
		this.moduleType = moduleType;
	}
}
