package tv.priratix.app.config;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 取消下载的apk 类
 * create_time	创建时间
 * apk_url	二进制的安装包文件URL
 * des	描述
 * apk_name	APK文件名称
 * uid	用户id
 * apk_id	存入数据库自增的id
 * vcode	版本码
 *
 */
public class DownApk implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Every field is a String. Gson reads numeric JSON such as vcode as text, so parse version
	 * codes before comparing them.
	 */
	@Expose public String create_time;
	@Expose public String apk_url;
	@Expose public String des;
	@Expose public String apk_name;
	@Expose public String uid;
	@Expose public String apk_id;
	@Expose public String vcode;
	@Expose public String content;
	@Override
	public String toString() {
		return "DownApk [apk_id=" + apk_id + ", apk_name=" + apk_name
				+ ", apk_url=" + apk_url + ", content=" + content
				+ ", create_time=" + create_time + ", des=" + des
				+ ", uid=" + uid + ", vcode=" + vcode + "]";
	}
	
}
