package tv.priratix.app.config;

import java.io.Serializable;

/**
 * An app of a topic page (SpecialZhuan's list), handed to AppDetails as its "apk" extra.
 */
public class ApkZ implements Serializable {
	private static final long serialVersionUID = 1L;
	public int apkId;
	public String name;
	public String icon;
}
