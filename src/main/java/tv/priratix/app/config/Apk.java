package tv.priratix.app.config;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 应用信息（升级下载统计使用的字段）
 */
public class Apk implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose public Integer uId;
	@Expose public String apkName;
	@Expose public String versionName;
	@Expose public String pkgName;
}
