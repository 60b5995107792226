/*
 * Holds fixed endpoint URLs as string constants. The login URL ends in "code=" and the detail URL
 * ends in "?", so callers append their parameters.
 */
package tv.priratix.app.commen;

public class Config {

    /**
     * 微信登录拉取二维码
     */
    public static final String weixinImgUrl = "http://account.appmarket.example/?act=Account.WxLoginInfo";
    /**
     * 微信登录
     */
    public static final String weixinSignLogin = "http://me.appmarket.example/?act=Index.WxLogin&code=";
    /**
     * 备份列表页面详细内容地址
     */
    public final static String backupDetialUrl = "http://list.appmarket.example/productApi/tvApi/getAppInfoByPackageNames.do?";

}
