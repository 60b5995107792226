/*
 * Holds app-wide mutable state as public static fields and fixed category labels, and keeps a
 * saved update address. getApp scans MyApplication.urlBean for the entry whose name matches a
 * label. setURL uses that lookup to write the matching entry's URL into the private preferences
 * file "updateURLsave" under key "updateURL", and getURL reads it back. Several list fields are
 * rebuilt by Local.queryFilterAppInfo and read elsewhere through these statics, so their content
 * reflects that method's last run.
 */
package tv.priratix.app.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.priratix.app.config.Apkg;
import tv.priratix.app.config.UrlBean;
import tv.priratix.app.application.MyApplication;
import tv.priratix.app.utils.FileUtils;

public class Constants {

	public static boolean jiasu=true;
	public static boolean laji=true;
	public static boolean zjbb=true;
	
	public static String bgpic=null;
	public static String bgpicurl=FileUtils.getDbUrl()+"bg";// 背景图片的本地路径（FileUtils.getFile 读的同一文件）
	public static String bgpicurlBG="";
	public static String countUrl;
	public static String downUrl;
	
	public static String exitsQcode="";
	public static boolean isfo=true;
	public static boolean dow1=true;
	public static boolean dow2=true;
	public static boolean dow3=true;
	public static boolean dow4=true;
	public static boolean dow5=true;
	public static boolean dow6=true;
	public static boolean isOut=false;
	public static ArrayList<String> pkgnames;
	/**
	 * Local.queryFilterAppInfo replaces names, vesercon, uptip, idList, urlList and filesizeList
	 * with fresh lists on each call and appends to all six together, so index i in each describes
	 * the same app. vesercon holds the installed version code, not the one listed in listMap.
	 */
	public static ArrayList<String> names;
	public static ArrayList<Long> vesercon;
	public static ArrayList<String> uptip;
	public static ArrayList<Long> idList;
	public static String openpkg="";
	
	public static Context mContext;
	public static final String cookieXml = "niuTV";
	public static final String UPDATE_NAME = "更新";
	public static final int TIMEOUT = 30 * 1000;
	public static final int DO_SEARCH = 101;
	
	public static final int MENU_MAIN = 1;
	public static final int MOVIES = 111;
	public static final int GAMES = 222; 
	public static final int SOFTS = 333;
	public static final int PARENT = 444; 
	public static final String SILENCE_DOWN="静默";
	
		
	public static final String MEDIA_VEDIO = "视频专区";
	public static final String MEDIA_LIVE = "视频聚合";
	public static final String MEDIA_DSLIVE = "电视直播";
	
	public static final String RUAN_TOOLS = "音乐mv";
	public static final String RUAN_FAMLIY = "系统工具";
	public static final String RUAN_NEWSBOOK = "新闻图片";
	public static final String RUAN_SPORT = "运动健身";
	public static final String RUAN_MIUSIC = "旅游购物";
	public static final String RUAN_STUDY = "教育学习";
	public static final String RUAN_OTHERS = "生活服务";
	public static final String RUAN_INDEX = "美食健康";
	
	public static final String Special_topics="专题";
	public static final String ADMINISTRATION_Tool="管理工具";
	public static final String SEARCH_search="搜索";
	public static final String SEARCH_TJ="搜索推荐";
	public static final String MOVIES_WEEK="影视排行";
	public static final String MOVIES_MONTH="影视周排行";
	public static final String MOVIES_DAY="直播排行";
	public static final String VIDEO_Advertising1="影视广告位1";
	public static final String VIDEO_Advertising2="影视广告位2";
	public static final String VIDEO_Advertising3="影视广告位3";
	public static final String VIDEO_Advertising4="影视广告位4";
	public static final String VIDEO_Recommend="影视页6个推荐应用";
	public static final String GAME_WEEK="手柄游戏排行";
	public static final String GAME_MONTH="游戏周排行";
	public static final String GAME_DAY="遥控器游戏排行";
	public static final String GAME_Advertising1="游戏广告位1";
	public static final String GAME_Advertising2="游戏广告位2";
	public static final String GAME_Advertising3="游戏广告位3";
	public static final String GAME_Advertising4="游戏广告位4";
	public static final String GAME_Recommend="游戏页6个推荐应用";
	public static final String SHOU_GAME="游戏大厅";
	public static final String SHOU_HANDLE="大型网游";
	public static final String SHOU_MONI="动作冒险手柄";
	public static final String SHOU_TAFANG="极限竞速手柄";
	public static final String SHOU_XIUXIAN="休闲益智手柄";
	public static final String YAO_HANDLE="飞行射击";
	public static final String YAO_QIPAI="棋牌天地";
	public static final String YAO_MONI="经营策略";
	public static final String YAO_TAFANG="极限竞速遥控";
	public static final String YAO_XIUXIAN="休闲益智遥控";
	public static final String SOFT_WEEK="软件周排行";
	public static final String SOFT_MONTH="软件月排行";
	public static final String SOFT_DAY="软件日排行";
	public static final String APP_Advertising1="软件广告位1";
	public static final String APP_Advertising2="软件广告位2";
	public static final String APP_Advertising3="软件广告位3";
	public static final String APP_Advertising4="软件广告位4";
	public static final String RECOMMEND_essential="推荐必备";
	public static final String RECOMMEND_necessary="装机必备";
	public static final String RECOMMEND_Advertising1="推荐广告位1";
	public static final String RECOMMEND_Advertising2="推荐广告位2";
	public static final String RECOMMEND_Advertising3="推荐广告位3";
	public static final String RECOMMEND_Advertising4="推荐广告位4";
	public static final String RECOMMEND_Recommend="推荐页6个推荐应用";
	public static final String PARENT_WEEK="亲子周排行";
	public static final String PARENT_MONTH="亲子月排行";
	public static final String PARENT_DAY="亲子日排行";
	public static final String QZ_HUDONG="亲子互动";
	public static final String QZ_GUSHI="儿歌故事";
	public static final String QZ_JIAOYU="学前教育";
	public static final String QZ_Advertising1="亲子广告位1";
	public static final String QZ_Advertising2="亲子广告位2";
	public static final String QZ_Advertising3="亲子广告位3";
	public static final String QZ_Advertising4="亲子广告位4";
	public static final String QZ_Recommend="亲子页6个推荐应用";	
	
	public static ArrayList<Apkg> noadslist;
	public static ArrayList<Apkg> adslist=null;
	public static  String RECOMMEND_necessaryURL=null;

	public static ArrayList<Long> filesizeList;
	public static ArrayList<String> urlList;
	public static String code="";
	
	public static List<String> safalist;
	
	public static int menu = -1;
	public static int isint=0;
	/**
	 * Local.queryFilterAppInfo reads the keys pkgName, apkName, apkUrl, uId, apksize, updateTip
	 * and versionCode from each map here. This list must be set before that method runs, or the
	 * loop over it throws.
	 */
	public static List<HashMap<String, Object>> listMap;
	public static boolean stopThread=false;
	public static boolean buff=true;
	public static int tabnum=0;
	public static boolean stopDown=false;
	

		public static ArrayList<String> allname;
	

	/**
	 * Reassigned from the passed Context on every setURL and getURL call, so it never needs to be
	 * set up in advance.
	 */
	private static SharedPreferences URLSave = null;
	
	/**
	 * Returns the first entry whose name equals genus exactly (case-sensitive); entries with a
	 * null name are skipped. Returns null when MyApplication.urlBean is null or nothing matches,
	 * so callers must check the result.
	 */
	public static UrlBean getApp(String genus) {
		UrlBean ub = null;
		if (MyApplication.urlBean != null) {

			for (int i = 0; i < MyApplication.urlBean.size(); i++) {
				String name = MyApplication.urlBean.get(i).name;

				if (name != null) {
					if (name.equals(genus)) {
						ub = MyApplication.urlBean.get(i);
						return ub;
					}

				}
			}
		}
		return ub;
	}
	
	
	/**
	 * Returns false and leaves the stored address unchanged when getApp finds no entry for name.
	 * commit writes synchronously, so a following getURL sees the new value.
	 */
	public static boolean setURL(Context mContext, String name) {
		boolean b = false;
		URLSave = mContext.getSharedPreferences("updateURLsave",
				Context.MODE_PRIVATE);
		UrlBean ub = getApp(name);
		if (ub != null) {
			String URL = ub.getUrl();
			URLSave.edit().putString("updateURL", URL).commit();
			b = true;
		}
		return b;
	}

	/**
	 * Yields "" when setURL has never stored an address.
	 */
	public static String getURL(Context mContext) {
		String url = "";
		URLSave = mContext.getSharedPreferences("updateURLsave",
				Context.MODE_PRIVATE);
		url = URLSave.getString("updateURL", "");
		return url;
	}
	
	
}
