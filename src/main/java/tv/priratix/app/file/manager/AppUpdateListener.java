/*
 * Collects the package name, version code and version name of each installed non-system package
 * into a JSON array and POSTs it as the "apps" form field. It then parses the "info" array of the
 * reply into a list of Updatabean held by a lazily created shared instance. Callers call
 * startUpdateApk with a Context and a Handler, and the outcome arrives on that Handler as message
 * 5555 when the list is non-empty. Message 4444 is sent when the list is empty or null, the reply
 * cannot be parsed, or the request fails; after 5555 the handler reads getUpdateApks.
 * getHttpHandler cancels a request still in flight.
 */
package tv.priratix.app.file.manager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.obbemex.android.logsdk.TvLogger;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.priratix.app.entity.Updatabean;
import tv.priratix.app.utils.GsonUtil;

public class AppUpdateListener {

	/**
	 * Starts as an empty list and is replaced by the parsed list on each successful reply, so
	 * callers holding the old reference keep the old list.
	 */
	private List<Updatabean> updateApks = null;
	private static AppUpdateListener listener;
	private Context context;
	private HttpHandler xHandler = null;

	private AppUpdateListener() {
		updateApks = new ArrayList<Updatabean>();
	}

	/**
	 * Cancels the pending request and drops the handle; does nothing when no request is stored.
	 */
	public void getHttpHandler(){
		if (xHandler != null) {
            xHandler.cancel();
            xHandler = null;
        }
	}
	
	public List<Updatabean> getUpdateApks() {
		return updateApks;
	}

	/**
	 * Created on first call, after which every caller shares this one instance, its context and
	 * its update list.
	 */
	public static AppUpdateListener getinstance() {
		if (listener == null) {
			listener = new AppUpdateListener();
		}
		return listener;
	}

	/**
	 * The context is kept because startCheck reads the installed packages through it.
	 */
	public void startUpdateApk(Context context, Handler handler) {
		this.context = context;
		startCheck(handler);
	}

	private void startCheck(final Handler handler) {
		String jsonst = queryFilterAppInfoup(context);
		HttpUtils finalHttp = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("apps", jsonst);
		// The returned handle is stored so that getHttpHandler can cancel this request later.
		xHandler = finalHttp
				.send(HttpRequest.HttpMethod.POST,
						"http://list.tvapp.example/productApi/tvApi/getAppUpdateInfo.do?channelId=36&versionId=25",
						params, new RequestCallBack<String>() {

							@Override
							public void onLoading(long total, long current,
									boolean isUploading) {
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								String t = responseInfo.result;
								try {
									JSONObject json = new JSONObject(t); 
									// getJSONArray throws JSONException when "info" is missing or
									// is not an array, which lands in the catch below and reports
									// 4444.
									String jsonStr = json.getJSONArray("info").toString();
									Type type = new TypeToken<List<Updatabean>>() {
									}.getType();
									 updateApks = (List<Updatabean>) GsonUtil.json2List(
											jsonStr, type);
									
									// 4444 means nothing to update and 5555 means updateApks now
									// holds at least one entry.
									if (updateApks == null
											|| updateApks.size() == 0) {
										handler.sendEmptyMessage(4444);
									} else {
										handler.sendEmptyMessage(5555);
									}
								} catch (JSONException e1) {
									handler.sendEmptyMessage(4444);
									e1.printStackTrace();
									TvLogger.exception(e1,"开始检测是否有APK需要安装 当前所有的APK跟后台的更新接口对比 如果有电视里的APK版本过低 那么更新 2");
								}

							}

							@Override
							public void onStart() {

							}

							@Override
							public void onFailure(HttpException error, String msg) {
								TvLogger.exception(error,"开始检测是否有APK需要安装 当前所有的APK跟后台的更新接口对比 如果有电视里的APK版本过低 那么更新 3");
								Log.v("2222222", "2222222" + msg);
								// No answer: the screens hide their loading view as for an empty list.
								handler.sendEmptyMessage(4444);
							}
						});
	}

	public String queryFilterAppInfoup(Context cont) {
		List<PackageInfo> packageInfos = new ArrayList<PackageInfo>();
		JSONArray jay = new JSONArray(); 
		// Flags 0 asks only for basic package data, which is enough for the name and version
		// fields read below.
		packageInfos = cont.getPackageManager().getInstalledPackages(0);
		for (int tt = 0; tt < packageInfos.size(); tt++) {
			PackageInfo packageInfo = packageInfos.get(tt);
			// 过滤系统应用程序
			if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) { // 这个flags&ApplicationInfo.FLAG_SYSTEM不为0
				// 说明他是一个系统应用程序
				// 首先得到该应用程序的名称
				String packages = packageInfo.packageName;
				// versionCode is sent as a string, so an app with versionCode 25 and versionName
				// "1.2" gives {"versionCode":"25","versionName":"1.2","packageName":...}.
				String versioncode = String.valueOf(packageInfo.versionCode);
				String versionname = packageInfo.versionName;
				// 组合json
				try {
					JSONObject job = new JSONObject();
					job.put("versionCode", versioncode);
					job.put("versionName", versionname);
					job.put("packageName", packages);
					jay.put(job);
				} catch (JSONException e) {
					TvLogger.exception(e, "根据查询条件，查询特定的ApplicationInfo " + e.getMessage());
					e.printStackTrace();
				}
			}
		}
		

		// With no non-system packages installed this is "[]".
		return jay.toString();
	}
}
