/*
 * Shows up to four apps that can play the film chosen before this screen, and lets the user open,
 * install or download one of them. onCreate reads the intent extras and binds views in getUi,
 * which also sets the movie id. getData then fetches the app list, sorts it by its sort field and
 * fills the four slots in order, so slot n always maps to watchList index n-1. A click either
 * launches the installed app with per-app extras, installs an APK already on disk, or starts a
 * download through AppDownStart, whose handler messages drive that slot's progress bar. Per-app
 * parameters are parked in static Constants fields, which onDestroy clears.
 */
package tv.priratix.app.search;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.reflect.TypeToken;
import com.obbemex.android.logsdk.BaseTvLogger;
import com.obbemex.android.logsdk.TvLogger;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import tv.priratix.app.R;
import tv.priratix.app.apk.download.AppDownStart;
import tv.priratix.app.application.BaseActivity;
import tv.priratix.app.entity.AppDownStartBean;
import tv.priratix.app.entity.MifenType;
import tv.priratix.app.entity.WatchMovieBean;
import tv.priratix.app.network.Api;
import tv.priratix.app.network.Constants;
import tv.priratix.app.utils.ApkUtils;
import tv.priratix.app.utils.GsonUtil;

/**
 * 选择的直接应用的页面
 */
public class FilmStand extends BaseActivity implements View.OnFocusChangeListener,
		View.OnClickListener {
	/**
	 * Root content container; it stays hidden behind the loading overlay until a successful
	 * response or any handler message makes it visible.
	 */
	private LinearLayout lyt;
	/**
	 * The four slot frames, filled in sorted-list order by getData; a slot whose index has no list
	 * entry is left as the layout defines it.
	 */
	private FrameLayout film_one, film_two, film_three, film_four;
	// 加载动画
	@ViewInject(R.id.flyt_film_loading)
	private FrameLayout loginLoadings;
	/**
	 * cdnurl is the prefix joined to each logoPath. It comes from the response's cdnPath, or from
	 * Api.COVER_BASE_URL2 when that key is absent.
	 */
	private String movie_name, cdnurl = null;
	/**
	 * Read from intent extras in onCreate and joined into the download label by getSecondName.
	 */
	private String secondName, secondTitle;
	private TextView film_name;
	/**
	 * Per-slot views, numbered 1 to 4 for list indexes 0 to 3: film_sel is the focus highlight,
	 * film_btu the clickable button, is_install the installed marker, xian the view swapped out
	 * while a progress bar shows, and file_icon the logo.
	 */
	private ImageView film_sel1, film_sel2, film_sel3, film_sel4, film_btu1,
			film_btu2, film_btu3, film_btu4, is_install1, is_install2,
			is_install3, is_install4, xian1, xian2, xian3, xian4, file_icon1,
			file_icon2, file_icon3, file_icon4;

	/**
	 * Loads each slot's logo from cdnurl plus the entry's logoPath.
	 */
	private BitmapUtils bitmapUtils;
	private HttpUtils httpUtils;
	private TextView file_txt1, file_txt2, file_txt3, file_txt4;
	private ProgressBar file_pro1, file_pro2, file_pro3, file_pro4;
	private Intent intent;
	/**
	 * appCount is the response's count, where zero means nothing to show. pro_count holds the last
	 * progress value from the handler and is reset to 0 once it reaches 100.
	 */
	private int appCount = 0, pro_count = 0;
	/**
	 * Null until the first successful response. Every slot index in onResume, the handler, the
	 * click and focus listeners and viewPro reads from it.
	 */
	private List<WatchMovieBean> watchList;
	/**
	 * A single bean, created in getData and reused for every download started from this screen, so
	 * fields set by one branch of goFilm stay on it for later requests.
	 */
	private AppDownStartBean appDownStartBean;
	/**
	 * Default 1, replaced in getUi by the movieId extra (0 when that extra is absent) before
	 * getData puts it in the request URL.
	 */
	private int movie = 1;
	/**
	 * The APK file handed to the installer; startApk sets it from ApkUtils.fileQidong, and the
	 * install logging then receives it.
	 */
	private File fileQidong;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.film_stand);
		ijiaDataActivityCa = "观影平台";
		this.secondName = getIntent().getStringExtra("secondName");
		this.secondTitle = getIntent().getStringExtra("secondTitle");
		// Fills the @ViewInject fields such as loginLoadings, which the request callbacks and the
		// handler write to.
		ViewUtils.inject(this);
		httpUtils = new HttpUtils();
		bitmapUtils = new BitmapUtils(this);
		// Must run before getData, because it sets movie, which the request URL uses, and binds
		// every view the callbacks touch.
		getUi();
		getData();
		// Routes download progress messages from AppDownStart to this activity's handler.
		AppDownStart.setHandler(handler);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-checks install state on each return to the screen, since an app may have been
		// installed or removed meanwhile. Nothing happens before the first response, and each slot
		// is checked only if the list reaches that index.
		if (watchList != null) {
			if (watchList.size() > 0) {
				if (isInstall(watchList.get(0).packageName)) {
					is_install1.setVisibility(View.VISIBLE);
				} else {
					is_install1.setVisibility(View.INVISIBLE);
				}
			}
			if (watchList.size() > 1) {
				if (isInstall(watchList.get(1).packageName)) {
					is_install2.setVisibility(View.VISIBLE);
				} else {
					is_install2.setVisibility(View.INVISIBLE);
				}
			}
			if (watchList.size() > 2) {
				if (isInstall(watchList.get(2).packageName)) {
					is_install3.setVisibility(View.VISIBLE);
				} else {
					is_install3.setVisibility(View.INVISIBLE);
				}
			}
			if (watchList.size() > 3) {
				if (isInstall(watchList.get(3).packageName)) {
					is_install4.setVisibility(View.VISIBLE);
				} else {
					is_install4.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	/**
	 * Every message, whatever its what value, reveals the content and hides the loading overlay.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			lyt.setVisibility(View.VISIBLE);
			loginLoadings.setVisibility(View.GONE);
			// 1024: download progress update
			if (what == 1024 && watchList != null) {
				Bundle bundle = msg.getData();
				String ids = bundle.getString("ids");
				// ids must be a decimal integer string; parseInt throws NumberFormatException
				// otherwise.
				int id = Integer.parseInt(ids);
				pro_count = (int) bundle.getLong("count");
				Log.v("aaaaa", "aaaaaa===" + ids + "====" + pro_count);
				// The four checks are separate ifs, not else-if, so an id that matches several
				// slots updates each of them.
				if (watchList.size() > 0
						&& id == watchList.get(0).appId) {
					file_pro1.setProgress(pro_count);
					xian1.setVisibility(View.GONE);
					file_pro1.setVisibility(View.VISIBLE);
					if (pro_count == 100) {
						file_pro1.setVisibility(View.GONE);
						xian1.setVisibility(View.VISIBLE);
						pro_count = 0;
					}

				}
				if (watchList.size() > 1
						&& id == watchList.get(1).appId) {
					file_pro2.setProgress(pro_count);
					xian2.setVisibility(View.GONE);
					file_pro2.setVisibility(View.VISIBLE);
					if (pro_count == 100) {
						file_pro2.setVisibility(View.GONE);
						xian2.setVisibility(View.VISIBLE);
						pro_count = 0;
					}
				}
				if (watchList.size() > 2
						&& id == watchList.get(2).appId) {
					file_pro3.setProgress(pro_count);
					xian3.setVisibility(View.GONE);
					file_pro3.setVisibility(View.VISIBLE);
					if (pro_count == 100) {
						file_pro3.setVisibility(View.GONE);
						xian3.setVisibility(View.VISIBLE);
						pro_count = 0;
					}
				}
				if (watchList.size() > 3
						&& id == watchList.get(3).appId) {
					xian4.setVisibility(View.GONE);
					file_pro4.setProgress(pro_count);
					file_pro4.setVisibility(View.VISIBLE);
					if (pro_count == 100) {
						file_pro4.setVisibility(View.GONE);
						xian4.setVisibility(View.VISIBLE);
						pro_count = 0;
					}
				}
			}
			super.handleMessage(msg);
		}
	};

	private void getData() {
		appDownStartBean = new AppDownStartBean();
		// Requests the app list for the current movie id by appending movie to the query string.
		httpUtils.send(HttpRequest.HttpMethod.GET, "http://catalog.example/productApi/tvApi/moviesToviewPlatformApp.do?channelId=36&versionId=25&movieId="
				+ movie, new RequestCallBack<String>() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				// On a null or empty body nothing changes, and the loading overlay stays up.
				if (result != null && !"".equals(result)) {
					JSONObject job = (JSONObject) JSON.parse(result);
					cdnurl = job.getString("cdnPath");
					if (cdnurl == null) {
						cdnurl = Api.COVER_BASE_URL2;
					}
					appCount = job.getInteger("count") ;
					// A count of zero goes to the else branch, which hides the overlay and shows a
					// toast without revealing the content.
					if (appCount != 0) {
						String jsay = job.getString("info");
						// Gson needs a TypeToken to keep the generic List<WatchMovieBean> type
						// when parsing the "info" array.
						Type type = new TypeToken<List<WatchMovieBean>>() {
						}.getType();
						watchList = (List<WatchMovieBean>) GsonUtil.json2List(
								jsay, type);
						// Sorting comes before filling, so the slot order follows ascending sort
						// values rather than response order.
						sort();
						// Only indexes 0 to 3 have slots; later entries fall to the default branch
						// and are not shown.
						for (int i = 0; i < watchList.size(); i++) {
							switch (i) {
							case 0:
								film_one.setVisibility(View.VISIBLE);
								bitmapUtils.display(
										file_icon1,
										cdnurl
												+ watchList.get(0).logoPath);
								file_txt1.setText(watchList.get(0).appName);
								// An installed app logs a run exposure, shows its marker and
								// breaks out early. Otherwise it logs an install exposure when the
								// APK file already exists at apkPath, or a download exposure when
								// it does not, and hides the marker.
								if (isInstall(watchList.get(0).packageName)) {
									BaseTvLogger.appShowRun(mContext, watchList.get(0).packageName, watchList.get(0).version);
									is_install1.setVisibility(View.VISIBLE);
									break;
								}
								if (ApkUtils.isHave(watchList.get(0).apkPath)) {
									BaseTvLogger.appShowInstall(mContext, watchList.get(0).packageName, watchList.get(0).version);
								}else{
									BaseTvLogger.appShowDown(mContext, watchList.get(0).packageName, watchList.get(0).version);
								}
								is_install1.setVisibility(View.INVISIBLE);
								break;
							case 1:
								film_two.setVisibility(View.VISIBLE);
								bitmapUtils.display(
										file_icon2,
										cdnurl
												+ watchList.get(1).logoPath);
								file_txt2.setText(watchList.get(1).appName);
								if (isInstall(watchList.get(1).packageName)) {
									BaseTvLogger.appShowRun(mContext, watchList.get(1).packageName, watchList.get(1).version);
									is_install2.setVisibility(View.VISIBLE);
									break;
								}
								if (ApkUtils.isHave(watchList.get(1).apkPath)) {
									BaseTvLogger.appShowInstall(mContext, watchList.get(1).packageName, watchList.get(1).version);
								}else{
									BaseTvLogger.appShowDown(mContext, watchList.get(1).packageName, watchList.get(1).version);
								}
								is_install2.setVisibility(View.INVISIBLE);
								break;
							case 2:
								film_three.setVisibility(View.VISIBLE);
								bitmapUtils.display(
										file_icon3,
										cdnurl
												+ watchList.get(2).logoPath);
								file_txt3.setText(watchList.get(2).appName);
								if (isInstall(watchList.get(2).packageName)) {
									BaseTvLogger.appShowRun(mContext, watchList.get(2).packageName, watchList.get(2).version);
									is_install3.setVisibility(View.VISIBLE);
									break;
								}
								if (ApkUtils.isHave(watchList.get(2).apkPath)) {
									BaseTvLogger.appShowInstall(mContext, watchList.get(2).packageName, watchList.get(2).version);
								}else{
									BaseTvLogger.appShowDown(mContext, watchList.get(2).packageName, watchList.get(2).version);
								}
								is_install3.setVisibility(View.INVISIBLE);
								break;
							case 3:
								film_four.setVisibility(View.VISIBLE);
								bitmapUtils.display(
										file_icon4,
										cdnurl
												+ watchList.get(3).logoPath);
								file_txt4.setText(watchList.get(3).appName);
								if (isInstall(watchList.get(3).packageName)) {
									BaseTvLogger.appShowRun(mContext, watchList.get(3).packageName, watchList.get(3).version);
									is_install4.setVisibility(View.VISIBLE);
									break;
								}
								if (ApkUtils.isHave(watchList.get(3).apkPath)) {
									BaseTvLogger.appShowInstall(mContext, watchList.get(3).packageName, watchList.get(3).version);
								}else{
									BaseTvLogger.appShowDown(mContext, watchList.get(3).packageName, watchList.get(3).version);
								}
								is_install4.setVisibility(View.INVISIBLE);
								break;
							default:
								break;
							}
						}
						// Reveals the slots and puts focus on the first button, so the remote
						// starts on slot 1.
						lyt.setVisibility(View.VISIBLE);
						loginLoadings.setVisibility(View.GONE);
						film_btu1.requestFocus();
					} else {
						loginLoadings.setVisibility(View.GONE);
						onStartToast("暂无可观看的应用");
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i("--", "失败" + msg);
				loginLoadings.setVisibility(View.GONE);
				onStartToast("数据请求失败");
			}
		});
	}

	/**
	 * Orders watchList by ascending sort. Collections.sort is stable, so entries with equal sort
	 * keep their response order. Example: sort values 3, 1, 2 become 1, 2, 3.
	 */
	private void sort() {
		Comparator comp = new Comparator() {
			public int compare(Object o1, Object o2) {
				WatchMovieBean p1 = (WatchMovieBean) o1;
				WatchMovieBean p2 = (WatchMovieBean) o2;
				return p1.sort < p2.sort ? -1 : (p1.sort == p2.sort ? 0 : 1);
			}
		};
		Collections.sort(watchList, comp);
	}

	private void getUi() {
		// Gives branch 4 of goFilm a fresh object to write its parameters into; onDestroy sets it
		// back to null.
		Constants.mifenStr = new MifenType();
		movie = getIntent().getIntExtra("movieId", 0);
		movie_name = getIntent().getStringExtra("des");
		lyt = (LinearLayout) this.findViewById(R.id.film_lyt);
		film_one = (FrameLayout) this.findViewById(R.id.film_one);
		film_two = (FrameLayout) this.findViewById(R.id.film_two);
		film_three = (FrameLayout) this.findViewById(R.id.film_three);
		film_four = (FrameLayout) this.findViewById(R.id.film_four);
		film_name = (TextView) this.findViewById(R.id.film_name);
		// The heading embeds the "des" extra; a missing extra appears as the text "null".
		film_name.setText("选择下方应用观看《" + movie_name + "》");
		film_sel1 = (ImageView) findViewById(R.id.film_sel1);
		film_sel2 = (ImageView) findViewById(R.id.film_sel2);
		film_sel3 = (ImageView) findViewById(R.id.film_sel3);
		film_sel4 = (ImageView) findViewById(R.id.film_sel4);
		is_install1 = (ImageView) findViewById(R.id.is_install1);
		is_install2 = (ImageView) findViewById(R.id.is_install2);
		is_install3 = (ImageView) findViewById(R.id.is_install3);
		is_install4 = (ImageView) findViewById(R.id.is_install4);
		file_icon1 = (ImageView) findViewById(R.id.file_icon1);
		file_icon2 = (ImageView) findViewById(R.id.file_icon2);
		file_icon3 = (ImageView) findViewById(R.id.file_icon3);
		file_icon4 = (ImageView) findViewById(R.id.file_icon4);
		xian1 = (ImageView) findViewById(R.id.xian1);
		xian2 = (ImageView) findViewById(R.id.xian2);
		xian3 = (ImageView) findViewById(R.id.xian3);
		xian4 = (ImageView) findViewById(R.id.xian4);
		file_txt1 = (TextView) findViewById(R.id.file_txt1);
		file_txt2 = (TextView) findViewById(R.id.file_txt2);
		file_txt3 = (TextView) findViewById(R.id.file_txt3);
		file_txt4 = (TextView) findViewById(R.id.file_txt4);
		file_pro1 = (ProgressBar) findViewById(R.id.file_pro1);
		file_pro2 = (ProgressBar) findViewById(R.id.file_pro2);
		file_pro3 = (ProgressBar) findViewById(R.id.file_pro3);
		file_pro4 = (ProgressBar) findViewById(R.id.file_pro4);
		// Each button gets both listeners; onClick and onFocusChange tell them apart by their
		// film_app ids.
		film_btu1 = (ImageView) this.findViewById(R.id.film_app1);
		film_btu1.setOnFocusChangeListener(this);
		film_btu1.setOnClickListener(this);
		film_btu2 = (ImageView) this.findViewById(R.id.film_app2);
		film_btu2.setOnFocusChangeListener(this);
		film_btu2.setOnClickListener(this);
		film_btu3 = (ImageView) this.findViewById(R.id.film_app3);
		film_btu3.setOnFocusChangeListener(this);
		film_btu3.setOnClickListener(this);
		film_btu4 = (ImageView) this.findViewById(R.id.film_app4);
		film_btu4.setOnFocusChangeListener(this);
		film_btu4.setOnClickListener(this);
	}

	@Override
	public void onClick(View argclick) {
		// Button n opens watchList index n-1, the same mapping getData used to fill the slots.
		switch (argclick.getId()) {
		case R.id.film_app1:
			goFilm(watchList.get(0));
			break;
		case R.id.film_app2:
			goFilm(watchList.get(1));
			break;
		case R.id.film_app3:
			goFilm(watchList.get(2));
			break;
		case R.id.film_app4:
			goFilm(watchList.get(3));
			break;
		default:
			break;
		}
	}
	
	/**
	 * Builds the download label as secondTitle + secondName + "-" + name + ";packaneName_" +
	 * package. Example: title "A", name "B", app "X", package "p.q" gives "AB-X;packaneName_p.q".
	 * StringBuffer appends a null field as "null".
	 */
	private String getSecondName(String name, String pacageName){
		StringBuffer sb = new StringBuffer();
		sb.append(this.secondTitle);
		sb.append(this.secondName);
		sb.append("-");
		sb.append(name);
		sb.append(";");
		sb.append("packaneName_");
		sb.append(pacageName);
		return sb.toString();
	}

	/**
	 * Branches on appMark 1 to 4; any other value does nothing. Each branch logs the click, then
	 * tries three paths in order: launch if installed, install if the APK file exists, otherwise
	 * download. The last two store the launch parameters in static Constants fields.
	 */
	private void goFilm(WatchMovieBean watchBean) {
		switch (watchBean.appMark) {
		case 1:// 魔力视频
			//统计打开次数
			BaseTvLogger.setOnClick(mContext, watchBean.appName, ijiaDataActivityCa+"-"+watchBean.appName);
			if (this.isInstall(watchBean.packageName)) {
				intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// An explicit component sends the launch straight to that package's launcher
				// activity.
				ComponentName cn = new ComponentName("com.molitv.android",
						"com.molitv.android.activity.LauncherActivity");
				intent.setComponent(cn);
				intent.putExtra("appName", watchBean.param1);
				// param2 and param4 must be numeric strings; parseInt throws on anything else.
				intent.putExtra("type", Integer.parseInt(watchBean.param2));
				intent.putExtra("value", watchBean.param3);
				intent.putExtra("isRoot", Integer.parseInt(watchBean.param4));
				startActivity(intent);
				return;
			}
			if (ApkUtils.isHave(watchBean.apkPath)) {
				Constants.moliStr = watchBean.param3;
				startApk();
				// startApk runs first because it sets fileQidong, which this logging call
				// receives.
				BaseTvLogger.setInstall(this, watchBean.packageName, watchBean.version, fileQidong);
				return;
			}
			Constants.moliStr = watchBean.param3;
			onStartToast("需要下载魔力视频才可以观看");
			viewPro(watchBean);
			// The download is keyed by appId as a string, which is the same id the handler later
			// matches progress messages against.
			appDownStartBean.setApkId(watchBean.appId);
			appDownStartBean.setUrl(watchBean.apkPath);
			appDownStartBean.setSecondname(getSecondName("魔力视频",watchBean.packageName));
			appDownStartBean.setPackageName(watchBean.packageName);
			appDownStartBean.setJson(GsonUtil.objectToJson2(watchBean));
			AppDownStart.setDownStart(this,String.valueOf(watchBean.appId),appDownStartBean);
			break;
		case 2:// 电视猫视频
			//统计打开次数
			BaseTvLogger.setOnClick(mContext, watchBean.appName, ijiaDataActivityCa+"-"+watchBean.appName);
			if (this.isInstall(watchBean.packageName)) {
				intent = new Intent();
				// Starts the app through a custom action, with the content in a "Data" bundle
				// entry and ReturnMode 0.
				intent.setAction("moretv.action.applaunch");
				Bundle bundle = new Bundle();
				bundle.putString("Data", watchBean.param1);
				bundle.putInt("ReturnMode", 0);
				intent.putExtras(bundle);
				startActivity(intent);
				return;
			}
			if (ApkUtils.isHave(watchBean.apkPath)) {
				Constants.catStr = watchBean.param1;
				startApk();
				BaseTvLogger.setInstall(this, watchBean.packageName, watchBean.version, fileQidong);
				return;
			}
			Constants.catStr = watchBean.param1;
			viewPro(watchBean);
			appDownStartBean.setApkId(watchBean.appId);
			appDownStartBean.setUrl(watchBean.apkPath);
			appDownStartBean.setSecondname(getSecondName("电视猫视频",watchBean.packageName));
			appDownStartBean.setPackageName(watchBean.packageName);
			// Only this branch sets a package version; the bean is shared, so that version stays
			// on it for later downloads from other branches.
			appDownStartBean.setPackageVersion(watchBean.version);
			appDownStartBean.setJson(GsonUtil.objectToJson2(watchBean));
			AppDownStart.setDownStart(this,String.valueOf(watchBean.appId),appDownStartBean);
			onStartToast("需要下载电视猫视频才可以观看");
			break;
		case 3:// VST
			//统计打开次数
			BaseTvLogger.setOnClick(mContext, watchBean.appName, ijiaDataActivityCa+"-"+watchBean.appName);
			if (this.isInstall(watchBean.packageName)) {
				intent = new Intent(Intent.ACTION_VIEW);
				// Opens the app through a fixed custom-scheme URI, with param1 as the "uuid"
				// extra.
				intent.setData(Uri.parse("vst://myvst.v2/vod/detail"));
				intent.putExtra("uuid", watchBean.param1);
				startActivity(intent);
				return;
			}

			if (ApkUtils.isHave(watchBean.apkPath)) {
				Constants.vstStr = watchBean.param1;
				startApk();
				BaseTvLogger.setInstall(this, watchBean.packageName, watchBean.version, fileQidong);
				return;
			}
			Constants.vstStr = watchBean.param1;
			viewPro(watchBean);
			appDownStartBean.setApkId(watchBean.appId);
			appDownStartBean.setUrl(watchBean.apkPath);
			appDownStartBean.setSecondname(getSecondName("vst视频",watchBean.packageName));
			appDownStartBean.setPackageName(watchBean.packageName);
			appDownStartBean.setJson(GsonUtil.objectToJson2(watchBean));
			AppDownStart.setDownStart(this,String.valueOf(watchBean.appId), appDownStartBean);
			onStartToast("需要下载vst视频才可以观看");
			break;
		case 4:// 蜜蜂视频
			//统计打开次数
			BaseTvLogger.setOnClick(mContext, watchBean.appName, ijiaDataActivityCa+"-"+watchBean.appName);
			if (this.isInstall(watchBean.packageName)) {
				// Launches through a custom action with three id extras; NEW_TASK is set here just
				// as in branch 1.
				intent = new Intent("com.mipt.videohj.intent.action.VOD_DETAIL_ACTION");
				intent.putExtra("videoId", watchBean.param1);
				intent.putExtra("channeled", watchBean.param2);
				intent.putExtra("pipelId", watchBean.param3);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				return;
			}
			if (ApkUtils.isHave(watchBean.apkPath)) {
				// Writes into the MifenType object that getUi created.
				Constants.mifenStr.setMifenparam1(watchBean.param1);
				Constants.mifenStr.setMifenparam2(watchBean.param2);
				startApk();
				BaseTvLogger.setInstall(this, watchBean.packageName, watchBean.version, fileQidong);
				return;
			}
			Constants.mifenStr.setMifenparam1(watchBean.param1);
			Constants.mifenStr.setMifenparam2(watchBean.param2);
			viewPro(watchBean);
			appDownStartBean.setApkId(watchBean.appId);
			appDownStartBean.setUrl(watchBean.apkPath);
			appDownStartBean.setSecondname(getSecondName("蜜蜂视频",watchBean.packageName));
			appDownStartBean.setPackageName(watchBean.packageName);
			appDownStartBean.setJson(GsonUtil.objectToJson2(watchBean));
			AppDownStart.setDownStart(this,String.valueOf(watchBean.appId), appDownStartBean);
			onStartToast("需要下载蜜蜂视频才可以观看");
			break;
		}
	}

	/**
	 * Hands the APK at ApkUtils.fileQidong to the system installer as an ACTION_VIEW intent with
	 * the APK MIME type.
	 */
	private void startApk() {
		fileQidong = ApkUtils.fileQidong;
		Intent installIntent = new Intent(Intent.ACTION_VIEW);
		// A shell chmod 644 makes the file readable by the installer process. If exec throws an
		// IOException, it is logged and the install intent is still sent.
		try {
			Runtime.getRuntime().exec(
					"chmod " + "644" + " " + fileQidong);
		} catch (IOException e) {
			e.printStackTrace();
			TvLogger.exception(e, "点击下载，启动，安装的方法1");
		}
		installIntent.setDataAndType(Uri.fromFile(fileQidong),
				"application/vnd.android.package-archive");
		installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(installIntent);
	}

	/**
	 * Finds the slot whose entry equals watchBean, checking indexes 0 to 3 in order, then swaps
	 * its xian view for the progress bar before any progress message arrives.
	 */
	private void viewPro(WatchMovieBean watchBean) {
		if (watchList.get(0).equals(watchBean)) {
			xian1.setVisibility(View.GONE);
			file_pro1.setVisibility(View.VISIBLE);
		} else if (watchList.get(1).equals(watchBean)) {
			xian2.setVisibility(View.GONE);
			file_pro2.setVisibility(View.VISIBLE);
		} else if (watchList.get(2).equals(watchBean)) {
			xian3.setVisibility(View.GONE);
			file_pro3.setVisibility(View.VISIBLE);
		} else if (watchList.get(3).equals(watchBean)) {
			xian4.setVisibility(View.GONE);
			file_pro4.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onFocusChange(View argFocus, boolean has) {
		switch (argFocus.getId()) {
		case R.id.film_app1:
			if (has) {
				BaseTvLogger.setOnFocus(mContext, watchList.get(0).appName,
						0, ijiaDataActivityCa+"-"+watchList.get(0).appName);
				film_sel1.setVisibility(View.VISIBLE);
			} else {
				film_sel1.setVisibility(View.GONE);
			}
			break;
		case R.id.film_app2:
			if (has) {
				BaseTvLogger.setOnFocus(mContext, watchList.get(1).appName,
						0, ijiaDataActivityCa+"-"+watchList.get(1).appName);
				film_sel2.setVisibility(View.VISIBLE);
			} else {
				film_sel2.setVisibility(View.GONE);
			}
			break;
		case R.id.film_app3:
			if (has) {
				BaseTvLogger.setOnFocus(mContext, watchList.get(2).appName,
						0, ijiaDataActivityCa+"-"+watchList.get(2).appName);
				film_sel3.setVisibility(View.VISIBLE);
			} else {
				film_sel3.setVisibility(View.GONE);
			}
			break;
		case R.id.film_app4:
			if (has) {
				BaseTvLogger.setOnFocus(mContext, watchList.get(3).appName,
						0, ijiaDataActivityCa+"-"+watchList.get(3).appName);
				film_sel4.setVisibility(View.VISIBLE);
			} else {
				film_sel4.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the static launch parameters so values from this screen do not carry over; the
		// next getUi call recreates mifenStr.
		super.onDestroy();
		Constants.catStr = null;
		Constants.vstStr = null;
		Constants.mifenStr = null;
		Constants.moliStr = null;
	}
}
