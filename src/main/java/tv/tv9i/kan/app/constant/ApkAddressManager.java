/*
 * Shared address strings: three fixed endpoints, plus three static, non-final strings that start
 * empty and hold whatever value was last assigned at runtime.
 */
package tv.tv9i.kan.app.constant;

public class ApkAddressManager {
	public static final String APKDETAIL="http://list.tvstore.example/pandoraweb-openapi/androidPHPApk/";
	public static final String BASEURL="http://file.tvstore.example/store";
	public static final String BEFOREADDRESS="http://list.tvstore.example/pandoraweb-openapi/store/2/category/945";
	public static  String TVMORE = "";
	public static  String TVHOME = "";
	public static String IJIAMARKET = "";
}
