/*
 * Holds the endpoint strings the app requests, built once at class load. Most join the product API
 * base with an action name and the fixed channel and version query parameters. Many end with an
 * open parameter such as md5=, appId= or typeId=, so callers append the value. detailsUrlV and
 * appchannelid are suffixes for further parameters. The last group of fields is mutable static
 * state shared by the older UI screens.
 */
package tv.priratix.app.network;

public class Api {
	/**
	 * verscode goes into the API URLs below as versionId, and quurl goes into most of them as
	 * channelId. searchUrl and search_video_Url write channelId 36 literally, so changing quurl
	 * leaves those two unchanged.
	 */
	public static final int verscode = 25;
	public static final String quurl = "36";
	public static final String APKBASEURL = "http://file.appshop.example/ijia";
	private final static String HostAddr = "http://list.appshop.example/productApi/tvApi/";// 主页码

	public static String COVER_BASE_URL2 = "http://static.appshop.example";

	/**
	 * This builds the same string as search_video_Url. searchUrl is not final, so it can be
	 * reassigned at runtime and the other cannot.
	 */
	public static String searchUrl = HostAddr
			+ "getOtherSource.do?channelId=36&versionId=" + verscode

			;
	public static final String search_video_Url = HostAddr
			+ "getOtherSource.do?channelId=36&versionId=" + verscode

			;
	/**
	 * With quurl 36 and verscode 25 this names the gzipped database file app-36-25.db.gz under
	 * COVER_BASE_URL2. COVER_BASE_URL2 is read only here, during class initialisation, so
	 * reassigning it later does not change this value.
	 */
	public static String searchGZUrl = COVER_BASE_URL2 + "/db/app-" + quurl
			+ "-" + verscode + ".db.gz";
	public static String caturl = " http://open.moretv.com.cn/keyword?keyword=";
	public static String mifengurl = "http://beevideo.tv/videoplus/other/search.action?key=";
	public static String moliurl = "http://co.molitv.cn/?type=movie&from=appshop&keyname=";
	public static String vsturl = "http://cdn.91vst.com/api/dirsearch.action?topId=0&type=4&key=";
	public static final String appStartUrl = HostAddr
			+ "getNewAllTopTopicInfs.do?channelId=" + quurl + "&versionId="
			+ verscode + "&md5=";// 主页

	// the Sparrow server's address: -Dpriratix.sparrow=host:port (tests and the start point it at the stand-in)
	public static final String allpeople = "http://" + System.getProperty("priratix.sparrow", "203.0.113.10:8550") + "/Sparrow/getWinnerList.do";

	public static final String getkey = HostAddr
			+ "getKeywords.do?channelId=" + quurl + "&versionId=" + verscode
			+ "&md5=";

	/**
	 * Built only up to appId=, so a request needs the app id appended, and then optionally
	 * detailsUrlV and appchannelid with their values.
	 */
	public static final String detailsUrl = HostAddr
			+ "getAppInfo.do?channelId=" + quurl + "&versionId=" + verscode
			+ "&appId=";
	public static final String detailsUrlV = "&version=";// 详情页
	public static final String appchannelid = "&appChannelId=";// 最终详情页

	public static final String twoUrl = HostAddr
			+ "getTypeListTypeId.do?channelId=" + quurl + "&versionId="
			+ verscode + "&typeId=";// 二级频道

	public static final String twoUrl2 = HostAddr
			+ "getAttributeList.do?channelId=" + quurl + "&versionId="
			+ verscode + "&typeId=";// 二级频道统计

	public static final String specialUrl = HostAddr
			+ "getSubjectInfos.do?channelId=" + quurl + "&versionId="
			+ verscode + "&secondSubjectId=";// 专题

	public static final String historyUrl = HostAddr
			+ "getHistorySubjectList.do?channelId=" + quurl + "&versionId="
			+ verscode + "";// 历史

	public static final int allAppGame = 49;
	public final static String testurl = HostAddr
			+ "getAppUpdateInfo.do?channelId=" + quurl + "&versionId="
			+ verscode + "";// 用户更新

	public final static String aboutUlr = HostAddr
			+ "getAppRelated.do?channelId=" + quurl + "&versionId=" + verscode
			+ "&typeId=";// 关于或者管理

	public final static String upWinxin = "http://m.appshop.example/?act=Index.apklist&cid=31&type=2&vcode=";// 更新

	public final static String appStartTools = HostAddr
			+ "getQuickTool.do?channelId=" + quurl + "&versionId=" + verscode
			+ "&md5=";// 请求快捷方式功能

	public final static String netgo = "http://app.appshop.example/RegDevice?wanIp=";// 统计上网

	public final static int avtivityId = 33;
	/**
	 * Bakes in activityId 33 from avtivityId. Nothing is left open at the end, so the string is
	 * requested exactly as built.
	 */
	public final static String awardname = HostAddr
			+ "getGiftInfoByActivityId.do?channelId=" + quurl + "&activityId="
			+ avtivityId + "&versionId=" + verscode + "";// 获取奖品列表

	public final static String AwradInfo = "";// 上传奖品信息

	public final static String film_urls = HostAddr
			+ "moviesToviewPlatformApp.do?channelId=" + quurl + "&versionId="
			+ verscode + "&movieId=";// 电影url

	// 旧版界面（ui/）的值
	public static int ID = 1;// 专题组 activityGroupID
	public static final String act_zhuan = "http://list.tvstore.example/pandoraweb-openapi/GetMarketActivityInfo.do?activityGroupID=";// 专题组的专题列表
	/**
	 * These statics are plain mutable fields with no synchronisation. Any screen in the process
	 * can read or overwrite them.
	 */
	public static String filename;// ProgressThreadown 下载的文件名
	public static int jd;// 详情页的下载进度
	public static int sTag = 100;// 为 100 时搜索
	public static int uidd;// 详情页的应用 id

}
