/*
 * Plain holder for one app's icon stream, names, version numbers and uid.
 */
package tv.tv9i.kan.app.bean;

import java.io.InputStream;

public class AppInfoBean {
	public InputStream appicon;
	public String appname,packagename,versionName;
	public int versionCode,uid;
}
