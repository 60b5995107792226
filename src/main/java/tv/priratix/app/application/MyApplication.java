/*
 * Holds process-wide state. onCreate stores the instance and context in statics, forces English
 * and sets the default font. Static getters lazily create two separate ApkInfoDao instances, which
 * closeDB closes and clears together. initGenAddr posts a package list to a catalog service,
 * writes each returned download path into ApkAddressManager, and reports the outcome through the
 * registered GenAddressCallBack. The remaining members are in-memory maps and a counter backed by
 * SharedPreferences.
 */
package tv.priratix.app.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.tv9i.kan.app.constant.ApkAddressManager;
import tv.tv9i.kan.app.entry.GoodAppBean;
import tv.priratix.app.config.UrlBean;
import tv.priratix.app.db.ApkInfoDao;
import tv.priratix.app.db.ApkInfoDaoImpl;
import tv.priratix.app.utils.DevicesInfoUtils;
import tv.priratix.app.utils.UtilsSet;
import tv.priratix.app.utils.font;

public class MyApplication extends Application {
	private static Context context;
	public static MyApplication application;
	public static int downNO;// 下载文件数量
	public static boolean isTest = true;
	public static int updateNumber = 0;// 待更新应用个数

	public TextView ip;// hellp 下载IP地址
	public static String hellpPath = null;
	// 悬浮窗口参数
	private WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
	/**
	 * Read once, when the class loads.
	 */
	public static int SDK_INT = DevicesInfoUtils.getSystemVision();

	// 旧版界面（ui/）共用的状态
	public static List<UrlBean> urlBean;// 分类列表：名称、数据地址、图标
	public static HashMap<String, String> hashLoge;// 分类名 → 图标地址
	public static HashMap<Integer, String> deviesMap;// 设备编号 → 设备名
	public static int wl;// 为 1 时旧版的分类页回到前台即关闭
	public static int no;
	public static long time;// 打开市场的时间（统计上传）
	private CountManager manager;
	private HashMap<String, String> adviceName = new HashMap<String, String>();// 广告位的本地名 → 广告名
	private HashMap<Integer, GoodAppBean> appMap = new HashMap<Integer, GoodAppBean>();// 统计上传的应用
	private List<String> secondaryName = new ArrayList<String>();// 隐藏的二级模块

	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
		Log.i("MyApplication", "");
		context = getApplicationContext();
		Configuration config = getResources().getConfiguration();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// English is forced here; no saved language is consulted at this point.
		config.locale = Locale.ENGLISH;
		this.getResources().updateConfiguration(config, dm);

		setFont();
	}

	/**
	 * 设置程序字体
	 */
	public static void setFont() {
		// The flag from UtilsSet picks between the two bundled font files; context must already
		// have been set by onCreate.
		boolean b = UtilsSet.getPreLan(context);
		if (b) {
			font.setDefaultFont(context, "DEFAULT", "fonts/ANGSAUZ.TTF");
		} else {
			font.setDefaultFont(context, "DEFAULT", "fonts/fanti.TTF");
		}
	}

	public static MyApplication getinstance() {
		// Returns the instance stored in onCreate; only when none exists yet is one constructed
		// here.
		if (application == null) {
			application = new MyApplication();
		}
		return application;
	}

	public WindowManager.LayoutParams getMywmParams() {
		return wmParams;
	}

	static ApkInfoDao adAPP = null;

	public static ApkInfoDao getAPP(Context context) {
		if (adAPP == null) {
			// The context is used only on first creation; later calls return the same object
			// whatever context they pass.
			adAPP = new ApkInfoDaoImpl(context);
		}
		return adAPP;
	}

	static ApkInfoDao adAPPto = null;
	static boolean app = false;

	public static ApkInfoDao getDB(Context context) {
		if (adAPPto == null) {
			adAPPto = new ApkInfoDaoImpl(context);
		}
		return adAPPto;
	}

	/**
	 * Both DAOs are closed and set to null, so the next getAPP or getDB call opens a fresh one.
	 */
	public static void closeDB() {
		if (adAPPto != null) {
			app = false;
			adAPPto.close();
			adAPPto = null;
		}
		if (adAPP != null) {
			adAPP.close();
			adAPP = null;
		}
	}

	public void setIPTextView(TextView textView) {
		this.ip = textView;
	}

	/**
	 * 获取下载地址的结果回调
	 */
	public interface GenAddressCallBack {
		void callback(boolean issuccess);
	}

	private GenAddressCallBack genAddressCallBack;

	public void setGenAddressCallBack(GenAddressCallBack callBack) {
		this.genAddressCallBack = callBack;
	}

	/**
	 * 获取电视猫、电视家、爱家市场的安装包下载地址
	 */
	public void initGenAddr() {
		JSONArray packageNames = new JSONArray();
		packageNames.put("com.moretv.android");
		packageNames.put("com.elinkway.tvlive2");
		packageNames.put("tv.priratix.app");
		RequestParams params = new RequestParams();
		params.addBodyParameter("channelId", "36");
		params.addBodyParameter("versionId", "25");
		params.addBodyParameter("packageNames", packageNames.toString());
		new HttpUtils().send(HttpRequest.HttpMethod.POST,
				"http://list.appstore.example/productApi/tvApi/getAppInfoByPackageNames.do?",
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							// Entries with other package names are skipped. A missing field
							// throws, reports false, and keeps any paths already written.
							JSONArray info = new JSONObject(responseInfo.result).getJSONArray("info");
							for (int i = 0; i < info.length(); i++) {
								JSONObject app = info.getJSONObject(i);
								String packageName = app.getString("packageName");
								if ("com.moretv.android".equals(packageName)) {
									ApkAddressManager.TVMORE = app.getString("apkPath");
								} else if ("com.elinkway.tvlive2".equals(packageName)) {
									ApkAddressManager.TVHOME = app.getString("apkPath");
								} else if ("tv.priratix.app".equals(packageName)) {
									ApkAddressManager.IJIAMARKET = app.getString("apkPath");
								}
							}
							genAddressBack(true);
						} catch (JSONException e) {
							e.printStackTrace();
							genAddressBack(false);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						genAddressBack(false);
					}
				});
	}

	private void genAddressBack(boolean issuccess) {
		// The callback is looked up when the response arrives, so it must be registered before
		// then; with none set, the result is dropped.
		if (genAddressCallBack != null) {
			genAddressCallBack.callback(issuccess);
		}
	}

	/**
	 * 旧版界面各模块的点击次数（统计上传用）
	 */
	public CountManager getManager() {
		if (manager == null) {
			// Created on first use and backed by the private "ModuleCount" preferences file.
			manager = new CountManager(getSharedPreferences("ModuleCount", Context.MODE_PRIVATE));
		}
		return manager;
	}

	/**
	 * @return 广告位的名称，没有该广告位时为 ""
	 */
	public String getAdviceName(String localname) {
		String name = adviceName.get(localname);
		return name == null ? "" : name;
	}

	public void AddadviceName(String localname, String name) {
		adviceName.put(localname, name);
	}

	/**
	 * Returns the field itself, so changes made by callers are kept in this object.
	 */
	public HashMap<Integer, GoodAppBean> getAppMap() {
		return appMap;
	}

	public List<String> getSecondaryName() {
		return secondaryName;
	}

	/**
	 * 按模块的本地名记次数，存于 SharedPreferences
	 */
	public static class CountManager {
		private SharedPreferences sp;

		CountManager(SharedPreferences sp) {
			this.sp = sp;
		}

		public void SetObjectNum(String localname) {
			// Counts are stored as strings: a stored "4" becomes "5", and a missing key starts
			// from "0". commit writes synchronously. A non-numeric stored value makes parseInt
			// throw.
			sp.edit().putString(localname, String.valueOf(Integer.parseInt(getObjectNum(localname, "0")) + 1)).commit();
		}

		public String getObjectNum(String localname, String defValue) {
			return sp.getString(localname, defValue);
		}

		public void CleanLocalData() {
			// Removes every module's count at once.
			sp.edit().clear().commit();
		}
	}
}
