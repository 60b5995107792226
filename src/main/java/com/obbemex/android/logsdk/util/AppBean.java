package com.obbemex.android.logsdk.util;

/**
 * 一个已安装应用：名称、包名、版本名和签名MD5。存为 prefs "otherAllApp" 的 JSON。
 */
public class AppBean {

	public String appName;

	public String packageName;

	public String version;

	public String sign;

	public String getPackageName() {
		return packageName;
	}
}
