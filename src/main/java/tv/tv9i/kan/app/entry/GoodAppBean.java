package tv.tv9i.kan.app.entry;

/**
 * 统计上传中一个二级模块下的应用（MyApplication.getAppMap 的值）
 */
public class GoodAppBean {
	private String secondary;// 所属二级模块的本地名
	private String app_type;
	private String app_name;
	private String app_downloads;
	private String devID;

	public String getSecondary() {
		return secondary;
	}

	public String getApp_type() {
		return app_type;
	}

	public String getApp_name() {
		return app_name;
	}

	public String getApp_downloads() {
		return app_downloads;
	}

	public String getDevID() {
		return devID;
	}
}
