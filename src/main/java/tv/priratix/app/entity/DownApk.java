/*
 * Serializable record of eight @Expose string fields, so ids, codes and times arrive as text and
 * callers parse them. toString prints every field in declaration order.
 */
package tv.priratix.app.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class DownApk implements Serializable {
	private static final long serialVersionUID = 1L;

	@Expose
	public String apk_id;

	@Expose
	public String apk_name;

	@Expose
	public String apk_url;

	@Expose
	public String content;

	@Expose
	public String create_time;

	@Expose
	public String des;

	@Expose
	public String uid;

	@Expose
	public String vcode;

	@Override
	public String toString() {
		return "DownApk [apk_id=" + apk_id + ", apk_name=" + apk_name
				+ ", apk_url=" + apk_url + ", content=" + content
				+ ", create_time=" + create_time + ", des=" + des + ", uid="
				+ uid + ", vcode=" + vcode + "]";
	}

}
