/*
 * A video search screen that sends the keyword to a web endpoint, parses the "movietv" array into
 * tiles and lays them out four per row, adding twelve at a time as focus nears the end of what is
 * shown. Selecting a tile opens a dialog listing player apps and queries three source endpoints in
 * parallel. A source app is added to the list only when its first title matches the tile's title.
 * Tapping an app launches it if installed, installs a local APK if one exists, or starts a
 * download whose progress comes back through handledown. Searches go through the internal handler,
 * and a repeated keyword is served from the last cached response.
 */
package tv.priratix.app.search;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.obbemex.android.logsdk.BaseTvLogger;
import com.obbemex.android.logsdk.TvLogger;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tv.priratix.app.R;
import tv.priratix.app.adapter.VideoAdapter;
import tv.priratix.app.apk.download.AppDownStart;
import tv.priratix.app.application.BaseFragment;
import tv.priratix.app.entity.AppDownStartBean;
import tv.priratix.app.entity.CatBean;
import tv.priratix.app.entity.MfBean;
import tv.priratix.app.entity.MoliBean;
import tv.priratix.app.entity.VideoAppInfo;
import tv.priratix.app.entity.VstBean;
import tv.priratix.app.network.Api;
import tv.priratix.app.network.Constants;
import tv.priratix.app.utils.ApkUtils;
import tv.priratix.app.utils.GsonUtil;
import tv.priratix.app.view.LbScrollView;
import tv.priratix.app.view.ScaleAnimEffect;
import tv.priratix.app.view.VideoSerchMcontroll;

/**
 * 搜索的每个导航
 * 
 * 
 */
public class VideoSearchFragment extends BaseFragment {
	/**
	 * One HTTP client is shared by the keyword search in getData and the three source lookups in
	 * getVideo.
	 */
	private HttpUtils fh;
	private ListView listView;
	private FrameLayout sel_down;
	@ViewInject(R.id.flyt_searchvideo_loading)
	private FrameLayout loginLoadings;
	private AppDownStartBean appDownStartBean;
	private BitmapUtils fbs;// 先使用这个加载图片
	/**
	 * Tile data indexed by each tile's tag; the handler clears it before every search, and
	 * addPageData refills it from weekApkList2, the latest parsed response.
	 */
	private List<CatBean> weekApkList;
	private List<CatBean> weekApkList2;
	private View mview;
	private Context mContext;
	private LayoutInflater inflater;

	private RelativeLayout allappRl;

	/** 下载提示框 */
	private Dialog openVideoDialog = null;
	/** 下载 */
	private AppDownStart ads = null;
	private CustomBitmapLoadCallBack mCustomBitmapLoadCallBack;
	/**
	 * Row width and page thresholds: a page is twelve tiles (three rows of four), and the paging
	 * check in onFocusChange uses eight to detect focus on the third row.
	 */
	private final int oneLineNumber = 4;
	private final int twoLineNumber = 8;
	private final int ThreeLineNumber = 12;
	/**
	 * Multiplier for tile view ids: with 1, tile number 0 gets id 1001 and tile 5 gets 1006.
	 */
	private int how = 1;
	/**
	 * Column of the focused tile, taken as its 1-based position modulo 4, so the fourth column
	 * reads 0.
	 */
	public int oneView2 = 0;
	public VideoSerchMcontroll fistView;// 第一个获取焦点的地方
	private HashMap<Integer, View> vdatas;
	/**
	 * Caller's handler; it receives the result count as the message what, or 0 when nothing was
	 * found or the request failed.
	 */
	private Handler mHandlerV;

	private ScaleAnimEffect animEffect = new ScaleAnimEffect();
	private String cat_vedioName;
	/**
	 * Raised for each dialog's lookup; callbacks compare their captured id to it and drop
	 * responses from an earlier dialog.
	 */
	private int videoRequestId = 0;
	private String namead;
	/**
	 * The trimmed keyword currently shown; it is also part of the download statistics string built
	 * in getSecondName.
	 */
	private String searchnameC = "";
	/**
	 * Keyword and raw response of the last successful search, reused by the handler to skip the
	 * network when the same keyword comes again.
	 */
	private String onceName;
	private String onceContent;
	private RelativeLayout surface3; // 没有搜到的布局
	private List<VstBean.Video> vstlist;
	private List<MfBean> mifenglist;
	private List<MoliBean> molilist;
	private Intent intent;
	private List<VideoAppInfo> videoList;

	private VideoAdapter vAdapter;
	private File fileQidong;
	private LbScrollView lbScrollView;
	/**
	 * Suffixes a searched title may carry beyond a source's title; a match with any of them still
	 * counts as the same video.
	 */
	private String[] vdType = { "国语", "高清", "完整版", "未删减版", "华语", "粤语", "英语" };
	/**
	 * When false, DPAD down on a tile is consumed so focus cannot move while a new page is being
	 * added; message 11111 sets it back to true.
	 */
	public boolean isDown = true;
	/**
	 * Prefix of the statistics source string; setSecondName replaces it.
	 */
	private String secondName = "搜索;";
	private TextView downtext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// ViewUtils.inject must run after inflation to fill the @ViewInject loading frame, and
		// setUI then looks up the remaining views on the same root.
		mview = inflater.inflate(R.layout.videosearch_layout, null);
		ijiaDataFragmetCa = "影视搜索";
		mContext = getActivity();
		ViewUtils.inject(this, mview);
		setBase();
		setUI();
		return mview;
	}

	public void setSecondName(String secondName) {
		this.secondName = secondName;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Creates the helpers and lists before any search runs; the handler only starts a search once
	 * mContext is set.
	 */
	private void setBase() {
		ads = new AppDownStart();
		ads.startInstall = true;
		inflater = LayoutInflater.from(mContext);
		mCustomBitmapLoadCallBack = new CustomBitmapLoadCallBack();
		fh = new HttpUtils();
		fbs = new BitmapUtils(mContext);
		weekApkList = new ArrayList<CatBean>();
		vdatas = new HashMap<Integer, View>();
	}

	private Bitmap loadingBitmap = null;

	private void setUI() {
		lbScrollView = (LbScrollView) mview.findViewById(R.id.lbscrollview_vid);
		allappRl = (RelativeLayout) mview.findViewById(R.id.allappRl_vid);
		surface3 = (RelativeLayout) mview.findViewById(R.id.state_three);
	}

	/**
	 * Receives download progress from AppDownStart: "count" is the percent and "ids" the app name.
	 * Messages without "ids" change nothing. The label takes the title from whichever Constants
	 * bean matches that name; those beans are set in the item click handler.
	 */
	public Handler handledown = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			Bundle bundle = msg.getData();
			int pros = (int) bundle.getLong("count"); // 下载进度
			String ids = bundle.getString("ids");
			if (ids != null) {
				sel_down.setVisibility(View.VISIBLE);
				// The app being downloaded is removed from the list so it cannot be started twice.
				removeList(ids);
				if (ids.equals("魔力视频")) {
					downtext.setText(ids + " 为您加载 \n "
							+ Constants.moliBean.name + "  " + pros + "%");
				} else if (ids.equals("VST全聚合")) {
					downtext.setText(ids + " 为您加载 \n "
							+ Constants.vstBean.title + "  " + pros + "%");
				} else if (ids.equals("蜜蜂视频")) {
					downtext.setText(ids + " 为您加载 \n "
							+ Constants.mfBean.videoName + "  " + pros + "%");
				} else if (ids.equals("电视猫视频")) {
					downtext.setText(ids + " 为您加载 \n"
							+ Constants.catBean.item_title + "  " + pros + "%");
				}
				// At 100 percent the dialog closes and the list is emptied, matching the cancel
				// path in videoDialog.
				if (pros == 100) {
					openVideoDialog.dismiss();
					removeList();
				}
			}
			super.handleMessage(msg);
		}
	};

	/** 全下的才清空 应用 */
	public void removeList() {
		// Empties every row; called when the dialog is cancelled and when a download finishes.
		videoList.clear();
		vAdapter.notifyDataSetChanged();
	}

	/** 没有下的应用 应用 */
	public void removeList(String apkName) {
		// The loop stops right after the first removal, so the list is never iterated further
		// after it has been changed.
		for (VideoAppInfo mUpdatabean : videoList) {
			if (mUpdatabean.appName.equals(apkName)) {
				videoList.remove(mUpdatabean);
				vAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * Binds videoList to a new adapter and wires clicks. maostart is the tile's link data; it is
	 * passed only to the app launched through the custom action. Download progress is routed to
	 * handledown.
	 */
	public void sendAdapter(final String maostart) {
		vAdapter = new VideoAdapter(mContext, fbs, videoList);
		listView.setAdapter(vAdapter);
		ads.setHandler(handledown);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long arg3) {

				final VideoAppInfo videoitem = videoList.get(position);
				BaseTvLogger.setOnClick(mContext, videoitem.packageName,
						ijiaDataFragmetCa + "-" + videoitem.packageName);
				// Installed apps are opened on the first result of their source list. The launch
				// is skipped when that source's lookup has not returned yet.
				if (isInstall(videoitem.packageName)) {// 是否已安装
					if (videoitem.packageName.equals("com.molitv.android")) { // 打开魔力视频
						if (molilist != null) {
							intent = new Intent(Intent.ACTION_MAIN);
							intent.addCategory(Intent.CATEGORY_LAUNCHER);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							ComponentName cn = new ComponentName(
									"com.molitv.android",
									"com.molitv.android.activity.LauncherActivity");
							intent.setComponent(cn);
							intent.putExtra("appName", "obbemex");
							intent.putExtra("type", 1);
							intent.putExtra("value", molilist.get(0).vid);
							intent.putExtra("isRoot", 1);
							startActivity(intent);
						}
					} else if (videoitem.packageName.equals("net.myvst.v2")) { // 打开VstApk
						if (vstlist != null) {
							intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse("vst://myvst.v2/vod/detail"));
							intent.putExtra("uuid", vstlist.get(0).uuid);
							startActivity(intent);
						}
					} else if (videoitem.packageName.equals("cn.beevideo")) { // 打开蜜蜂影视
						if (mifenglist != null) {
							intent = new Intent(
									"com.mipt.videohj.intent.action.VOD_DETAIL_ACTION");
							intent.putExtra("videoId", mifenglist.get(0).videoId);
							intent.putExtra("channeled",
									mifenglist.get(0).channelId);
							intent.putExtra("pipelId", "4");
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						}
					} else if (videoitem.packageName.equals("com.moretv.android")) { // 打开电视猫应用
						Intent newIntent = new Intent();
						newIntent.setAction("moretv.action.applaunch");
						Bundle bundle = new Bundle();
						bundle.putString("Data", maostart);
						bundle.putInt("ReturnMode", 0);
						newIntent.putExtras(bundle);
						startActivity(newIntent);
					}
				} else {// 没有安装执行这个程序
					// A downloaded but uninstalled APK is installed through startApk. The first
					// result is stored in Constants first so it is at hand when the app is
					// installed.
					if (ApkUtils.isHave(videoitem.appPath)) {// 是否在本地下载过
						if (videoitem.packageName.equals("com.molitv.android")) { // 打开魔力二次确认
							if (molilist.size() > 0) {
								Constants.moliBean = molilist.get(0);
								startApk();
							}
						} else if (videoitem.packageName.equals("net.myvst.v2")) { // 打开Vst二次确认
							if (vstlist.size() > 0) {
								Constants.vstBean = vstlist.get(0);
								startApk();
							}
						} else if (videoitem.packageName.equals("cn.beevideo")) { // 打开蜜蜂二次确认
							if (mifenglist.size() > 0) {
								Constants.mfBean = mifenglist.get(0);
								startApk();
							}
						} else if (videoitem.packageName
								.equals("com.moretv.android")) { // 打开应用二次确认
							startApk();
						}
					} else {
						sel_down.setVisibility(View.VISIBLE);
						// A new download starts only if none is running for this app name. The
						// first result of every loaded source is stored so handledown can show its
						// title in the progress text.
						if (!AppDownStart.getDownItem(videoitem.appName)) {
							appDownStartBean.setApkId(videoitem.appId);
							appDownStartBean.setUrl(videoitem.appPath);
							// The statistics position is 1-based, so the first row passes 1.
							appDownStartBean.setSecondname(getSecondName(
									position + 1, videoitem.packageName));
							appDownStartBean
									.setPackageName(videoitem.packageName);
							appDownStartBean
									.setPackageVersion(videoitem.appVersion);
							appDownStartBean.setJson(GsonUtil
									.objectToJson2(videoitem));
							AppDownStart.setDownStart(getActivity(),
									videoitem.appName, appDownStartBean);
							if (molilist != null && molilist.size() > 0) {
								Constants.moliBean = molilist.get(0);
							}
							if (vstlist != null && vstlist.size() > 0) {
								Constants.vstBean = vstlist.get(0);
							}
							if (mifenglist != null && mifenglist.size() > 0) {
								Constants.mfBean = mifenglist.get(0);
							}
						} else {
							onCcreateToast("正在下载视频源请稍候");
						}
					}
				}
			}
		});

		listView.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View v,
					int position, long arg3) {

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		// Reports each listed app once as installed, downloaded or needing a download, using the
		// same three checks as the click handler.
		for (int i = 0; i < videoList.size(); i++) {
			if (isInstall(videoList.get(i).packageName)) {
				BaseTvLogger.appShowRun(mContext, videoList.get(i).packageName,
						videoList.get(i).appVersion);
			} else if (ApkUtils.isHave(videoList.get(i).appPath)) {
				BaseTvLogger.appShowInstall(mContext,
						videoList.get(i).packageName,
						videoList.get(i).appVersion);
			} else {
				BaseTvLogger.appShowDown(mContext, videoList.get(i).packageName,
						videoList.get(i).appVersion);

			}
		}
	}

	/**
	 * 
	 * 统计来源名：secondName_关键词;xy_位置:1
	 * 
	 */

	private String getSecondName(int positionP, String pacageName) {
		// Builds e.g. "搜索;_abc;xy_3:1" for keyword "abc" at list position 3 with the default
		// prefix.
		StringBuffer sb = new StringBuffer();
		sb.append(secondName);
		sb.append("_");
		sb.append(searchnameC);
		sb.append(";");
		sb.append("xy_");
		sb.append(positionP);
		sb.append(":");
		sb.append(1);
		return sb.toString();
	}

	private void startApk() {
		// Installs the APK at ApkUtils.fileQidong. Errors are only logged.
		fileQidong = ApkUtils.fileQidong;
		Intent i = new Intent(Intent.ACTION_VIEW);
		try {
			// The file is made world-readable so the package installer can open it.
			Runtime.getRuntime().exec("chmod 644 " + fileQidong);
		} catch (IOException e) {
			e.printStackTrace();
			TvLogger.exception(e, "点击下载，启动，安装的方法1");
		}
		i.setDataAndType(Uri.fromFile(fileQidong),
				"application/vnd.android.package-archive");
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 设置此intent的启动模式
		startActivity(i);
	}

	private void videoDialog(String maostarts) {
		// A fresh download bean is created for each dialog, and the dialog's views are assigned
		// before getVideo runs, because sendAdapter binds to listView and handledown writes to
		// downtext and sel_down.
		appDownStartBean = new AppDownStartBean();
		openVideoDialog = new Dialog(mContext, R.style.FullScreenDialog);
		RelativeLayout ll = (RelativeLayout) inflater.inflate(
				R.layout.all_video_dialog, null);
		listView = (ListView) ll.findViewById(R.id.videolv);
		downtext = (TextView) ll.findViewById(R.id.upfen);
		sel_down = (FrameLayout) ll.findViewById(R.id.sel_down);
		sel_down.setVisibility(View.INVISIBLE);
		getVideo(maostarts);
		android.view.WindowManager.LayoutParams lp = openVideoDialog.getWindow()
				.getAttributes();
		lp.dimAmount = 0.55f; // 设置透明度
		openVideoDialog.getWindow().setAttributes(lp);
		openVideoDialog.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		openVideoDialog.setContentView(ll);
		openVideoDialog.show();
		// Cancelling empties the list so the next dialog starts from an empty adapter.
		openVideoDialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				removeList();
			}
		});
	}

	/**
	 * Lists the apps available for the clicked title. The list starts with the entry of the app
	 * launched through the custom action, taken from AppSearchActivity.videolists. The other three
	 * source apps are added later by getVideoType, one per lookup whose first title matches.
	 */
	private void getVideo(final String maostart) {

		// 清空视频列表
		if (videoList != null) {
			videoList.clear();
		} else {
			videoList = new ArrayList<VideoAppInfo>();
		}

		for (int i = 0; i < AppSearchActivity.videolists.size(); i++) {
			if (AppSearchActivity.videolists.get(i).packageName
					.equals("com.moretv.android")) {
				videoList.add(AppSearchActivity.videolists.get(i));
			}
		}
		sendAdapter(maostart);

		// Whitespace is removed so titles compare without spacing, e.g. "A B" and "AB" are equal.
		cat_vedioName = cat_vedioName.replaceAll("\\s+", "");
		// Each dialog takes a new id. A response from an earlier dialog fails the check in its
		// callback and cannot add apps to the current list.
		final int reqId = ++videoRequestId;
		String encodedName;
		try {
			encodedName = URLEncoder.encode(cat_vedioName, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			encodedName = cat_vedioName;
		}
		// Asks the first source for up to ten videos; its "data.video" array is parsed into
		// vstlist.
		fh.send(HttpMethod.GET, Api.vsturl + encodedName
				+ "&pageSize=10&pageNo=1&version=2.6&videoType=0",
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (reqId != videoRequestId) {
							return;
						}
						String t = responseInfo.result;
						if (t != null && !"".equals(t)) {
							try {
								JSONObject jobs = new JSONObject(t)
										.getJSONObject("data");
								Type type = new TypeToken<List<VstBean.Video>>() {
								}.getType();
								vstlist = (List<VstBean.Video>) GsonUtil.json2List(jobs
										.getString("video").toString(), type);
								// Only the first result is compared. For a first title "X", a
								// clicked title of "X" or "X高清" adds the source's app, and "XY"
								// adds nothing.
								if (vstlist.size() > 0) {
									String vsttitle = vstlist.get(0).title
											.replaceAll("\\s+", "");
									if (!vsttitle.equals(cat_vedioName)) {
										for (int i = 0; i < vdType.length; i++) {
											namead = vsttitle + vdType[i];
											if (namead.equals(cat_vedioName)) {
												getVideoType("net.myvst.v2");
												return;
											}
											// Cleared after each miss, so namead keeps a value
											// only for the suffix that matched.
											namead = "";
										}
									} else {
										getVideoType("net.myvst.v2");
									}

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.i("--", "失败" + msg);
					}
				});
		// Same matching for the second source, whose results sit in a top-level "videolist" array.
		fh.send(HttpMethod.GET, Api.mifengurl + encodedName + "&type=3",
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (reqId != videoRequestId) {
							return;
						}
						String t = responseInfo.result;
						if (t != null && !"".equals(t)) {
							try {
								String jstr = new JSONObject(t).getJSONArray(
										"videolist").toString();
								Type type = new TypeToken<List<MfBean>>() {
								}.getType();
								mifenglist = (List<MfBean>) GsonUtil.json2List(jstr, type);
								if (mifenglist.size() > 0) {
									String mftitle = mifenglist.get(0).videoName
											.replaceAll("\\s+", "");
									if (!mftitle.equals(cat_vedioName)) {
										for (int i = 0; i < vdType.length; i++) {
											namead = mftitle + vdType[i];
											if (namead.equals(cat_vedioName)) {
												getVideoType("cn.beevideo");
												return;
											}
											namead = "";
										}
									} else {
										getVideoType("cn.beevideo");
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.i("--", "失败" + msg);
					}
				});
		// Same matching for the third source, read from "data.list". Here every exception is
		// caught and logged, not only JSON errors.
		fh.send(HttpMethod.GET,
				Api.moliurl + encodedName + "&page=" + 1,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (reqId != videoRequestId) {
							return;
						}
						String t = responseInfo.result;

						if (t != null && !"".equals(t)) {
							try {
								String liststr = new JSONObject(t)
										.getJSONObject("data")
										.getString("list");
								Type type = new TypeToken<List<MoliBean>>() {
								}.getType();
								molilist = (ArrayList<MoliBean>) GsonUtil
										.json2List(liststr, type);
								if (molilist.size() > 0) {
									String molititle = molilist.get(0).name
											.replaceAll("\\s+", "");
									if (!molititle.equals(cat_vedioName)) {
										for (int i = 0; i < vdType.length; i++) {
											namead = molititle + vdType[i];
											if (namead.equals(cat_vedioName)) {
												getVideoType("com.molitv.android");
												return;
											}
											namead = "";
										}
									} else {
										getVideoType("com.molitv.android");
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								TvLogger.exception(e, "获取魔力视频源");
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.i("--", "失败" + msg);
					}
				});

	}

	/**
	 * Appends every entry of AppSearchActivity.videolists with the given package and refreshes the
	 * dialog's list.
	 */
	private void getVideoType(String pkgtype) {
		for (int i = 0; i < AppSearchActivity.videolists.size(); i++) {
			if (AppSearchActivity.videolists.get(i).packageName
					.equals(pkgtype)) {
				videoList.add(AppSearchActivity.videolists.get(i));
				vAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Always searches, even for the current keyword, whereas setName searches only when the
	 * keyword differs.
	 */
	public void setNameClick(String searchname, Handler vhandler) {
		searchnameC = searchname.trim();
		mHandlerV = vhandler;
		handler.sendEmptyMessage(0);
	}

	/**
	 * 影视name
	 * 
	 * @param searchname
	 */
	public void setName(String searchname, Handler vhandler) {
		// The raw argument is compared with the stored trimmed keyword.
		if (!searchnameC.equals(searchname)) {
			searchnameC = searchname.trim();
			mHandlerV = vhandler;
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * Sends the keyword and the shared access token as a GET. An empty body shows the no-result
	 * layout, and a failure also reports 0 to the caller.
	 */
	private void getData(final String searchname) {
		String caturl = "http://open.moretv.com.cn/keyword?keyword="
				+ searchname + "&access_token="
				+ AppSearchActivity.tokenString;
		fh.send(HttpMethod.GET, caturl, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (responseInfo.result == null
						|| responseInfo.result.equals("")) {
					surface3.setVisibility(View.VISIBLE);
					loginLoadings.setVisibility(View.GONE);
					return;
				}
				// Cached only after a non-empty response, so the handler replays just successful
				// bodies.
				onceName = searchname;
				onceContent = responseInfo.result;
				jsonTool(responseInfo.result);
				addPageData();
				loginLoadings.setVisibility(View.GONE); // 添加数据
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				TvLogger.exception(error, msg);
				loginLoadings.setVisibility(View.GONE);
				surface3.setVisibility(View.VISIBLE);
				mHandlerV.sendEmptyMessage(0);
			}
		});
	}

	/**
	 * Parses the "movietv" array into weekApkList2 and reports its size to the caller. A missing
	 * array, a parse error or a null list shows the no-result layout and reports 0.
	 */
	private void jsonTool(String jsonStr) {
		Type type = new TypeToken<List<CatBean>>() {
		}.getType();
		try {
			JSONObject object = new JSONObject(jsonStr);
			if (!object.isNull("movietv")) {
				String jsy = object.getJSONArray("movietv").toString();
				// An array whose text is shorter than 8 characters, such as "[]", is treated as no
				// results.
				if (jsy.length() < 8) {
					loginLoadings.setVisibility(View.GONE);
					surface3.setVisibility(View.VISIBLE);
					mHandlerV.sendEmptyMessage(0);
				} else {
					weekApkList2 = (ArrayList<CatBean>) GsonUtil.json2List(jsy,
							type);
					if (weekApkList2 == null) {
						loginLoadings.setVisibility(View.GONE);
						surface3.setVisibility(View.VISIBLE);
						mHandlerV.sendEmptyMessage(0);
					} else {
						mHandlerV.sendEmptyMessage(weekApkList2.size());
					}
				}
			} else {
				loginLoadings.setVisibility(View.GONE);
				surface3.setVisibility(View.VISIBLE);
				mHandlerV.sendEmptyMessage(0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			loginLoadings.setVisibility(View.GONE);
			surface3.setVisibility(View.VISIBLE);
			mHandlerV.sendEmptyMessage(0);
		}
	}

	/**
	 * Resets the grid and adds the first page of up to twelve tiles. The null branch handles a
	 * parse that produced no list.
	 */
	private void addPageData() {
		if (weekApkList2 != null) {
			weekApkList.addAll(weekApkList2);
			if (weekApkList != null) {
				dataBase();
				lbScrollView.setVisibility(View.VISIBLE);
				addImage(fill_page, ThreeLineNumber);
			}
		} else {
			loginLoadings.setVisibility(View.GONE);
			surface3.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * fill_page is the last page laid out. y is the column of the next tile (0 to 3); it carries
	 * over between pages so a new page continues the current row.
	 */
	private int fill_page = 0;
	private int y = 0;

	/**
	 * Lays out tiles from page*count up to the smaller of (page+1)*count and the result size. Page
	 * 1 with 20 results adds tiles 12 to 19.
	 */
	private void addImage(int page, int count) {
		for (int x = page * count; (x < (page + 1) * count)
				&& (x < weekApkList2.size()); x++) {
			addBitMapToImage(y, x);
			y++;
			if (y >= 4) {
				y = 0;
			}
		}
	}

	/**
	 * Resolves a dimension resource to whole pixels.
	 */
	private int getKongj(int id) {
		Resources r = mContext.getResources();
		int px = (int) r.getDimension(id);
		return px;
	}

	/**
	 * startID is the id of the first tile in the current row, and nextID is the id of the last
	 * tile added. Together they anchor each new tile in the RelativeLayout.
	 */
	private int startID;
	private int nextID;
	private VideoSerchMcontroll button; // 用来绘制button

	/**
	 * Builds one tile for result number at column setLayout, loads its image through the cropping
	 * callback and wires click, focus and key handling.
	 */
	public void addBitMapToImage(int setLayout, final int number) {
		button = new VideoSerchMcontroll(mContext);
		fbs.display(button.getImg(), weekApkList.get(number).item_image1,
				mCustomBitmapLoadCallBack);
		button.getTextview().setText(weekApkList.get(number).item_title);
		button.setTag(number);
		button.setId(how * 1000 + number + 1);
		int with = getKongj(R.dimen.sousuokongjianyingyongwidth);
		int hight = getKongj(R.dimen.sousuokongjianyingyongheight);
		int heighttop = getKongj(R.dimen.sousuokongjianyingyongheighttop);
		int widthtop = getKongj(R.dimen.sousuokongjianyingyongwidttop);
		int widthtop1 = getKongj(R.dimen.sousuokongjianyingyongwidttop1);
		with = getKongj(R.dimen.sousuokongjianyingyongwidth);
		hight = getKongj(R.dimen.sousuokongjianyingyongheight);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(with,
				hight);
		// Column 0 starts a new row below the previous row's first tile; the very first tile has
		// no anchor because startID is 0. Other columns align with the row's top and sit right of
		// the last tile added.
		switch (setLayout) {
		case 0:
			if (startID != 0) {
				lp.addRule(RelativeLayout.BELOW, startID);
			}
			if (number == 0) {
				lp.setMargins(10, widthtop, 0, 0);
			} else {
				lp.setMargins(10, widthtop1, 0, 0);
			}
			startID = button.getId();
			break;
		default:
			lp.addRule(RelativeLayout.ALIGN_TOP, startID);
			lp.addRule(RelativeLayout.RIGHT_OF, nextID);
			lp.setMargins(heighttop, 0, 0, 0);
			break;
		}
		button.setLayoutParams(lp);
		allappRl.addView(button);
		nextID = button.getId();
		// The first tile is kept for reques, and tiles in the top row send focus up to the search
		// view.
		if (number == 0) {
			fistView = button;
		}
		if (number < 4) {
			button.setNextFocusUpId(R.id.videosearch);
		}

		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Statistics use the 1-based position, so tile 5 reports row 2, column 1.
				BaseTvLogger.setOnClick(getActivity(), getNumber(number + 1),
						"packaneName_" + weekApkList2.get(number).item_title);
				int tag = (Integer) view.getTag();
				// The clicked tile becomes the shared current title, and its name drives the
				// matching in getVideo.
				Constants.catBean = weekApkList.get(tag);
				cat_vedioName = weekApkList.get(tag).item_title;
				String startlink = weekApkList.get(tag).link_data;
				videoDialog(startlink);
			}
		});
		button.setFocusable(true);
		button.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean has) {// 获得焦点放大，接近页尾时加载下一页
				if (has) {
					showOnFocusAnimation(view);
					// Tag is the 0-based result index, so this is the 1-based position.
					int tag = (Integer) ((int) view.getTag()) + 1;
					BaseTvLogger
							.setOnFocus(
									mContext,
									getNumber(tag),
									tag,
									"packaneName_"
											+ weekApkList2.get(number).item_title);
					oneView2 = tag % 4;
					// Paging happens once per page. With fill_page 0, focusing position 9 gives
					// 9/12 = 0 and 9%12 = 9 > 8, so page 1 is added and fill_page becomes 1.
					// Position 10 then gives 0 < 1 and does nothing. Positions 21 to 24 trigger
					// page 2.
					if (tag / ThreeLineNumber >= fill_page) {
						if ((tag % ThreeLineNumber > twoLineNumber)
								|| (tag % ThreeLineNumber == 0)) {
							isDown = false;
							addImage(++fill_page, ThreeLineNumber);
							// DPAD down stays blocked for 1.5 seconds while the new tiles are
							// attached.
							handler.sendEmptyMessageDelayed(11111, 1500);
						}
					}
				} else {
					showLooseFocusAinimation();
				}
			}

		});
		button.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Returning true consumes the key, keeping focus on this tile; any other key, or
				// down while isDown is true, is left to the default focus handling.
				if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
					if (!isDown) {
						v.requestFocus();
						return true;
					}
				}
				return false;
			}
		});
		// Until a tile gains focus, the first tile added after a reset is the one getfisrfous2
		// focuses.
		if (vm2 == null) {
			vm2 = button;
		}
	}

	/**
	 * Brings the tile to the front so the enlarged tile draws over its neighbours, and records it
	 * as the focused tile for the lose-focus animation.
	 */
	private void showOnFocusAnimation(View view) {
		view.bringToFront();
		vm2 = (VideoSerchMcontroll) view;
		animEffect.setAttributs(1.0f, 1.08f, 1.0f, 1.08f, 100);
		Animation anim = animEffect.createAnimation();
		anim.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The highlight is shown on the tile that currently holds focus, which may already
				// differ from the one that started this animation.
				vm2.getImgBg().setVisibility(View.VISIBLE);
			}
		});
		view.startAnimation(anim);
	}

	/**
	 * Shrinks the last focused tile back and hides its highlight. The animation is cleared right
	 * after starting, so the tile returns to normal size at once.
	 */
	private void showLooseFocusAinimation() {
		if (vm2 != null) {
			animEffect.setAttributs(1.08f, 1.0f, 1.08f, 1.0f, 100);
			Animation anim = animEffect.createAnimation();
			vm2.startAnimation(anim);
			vm2.getImgBg().setVisibility(View.INVISIBLE);
			vm2.clearAnimation();
		}
	}

	/**
	 * Message 0 starts or replays a search and retries every 500 ms until onCreateView has set
	 * mContext. Message 11111 re-enables DPAD down after paging.
	 */
	private Handler handler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // 第一次加载和点击搜索加载
				if (mContext == null) {
					handler.sendEmptyMessageDelayed(0, 500);
					break;
				}
				loginLoadings.setVisibility(View.VISIBLE);
				surface3.setVisibility(View.GONE);
				lbScrollView.setVisibility(View.GONE);
				vdatas.clear();
				if (weekApkList2 != null) {
					weekApkList2.clear();
					weekApkList.clear();
				}
				// Same keyword as the last successful response: the cached body is parsed again
				// without a request.
				if (searchnameC.equals(onceName)) {
					jsonTool(onceContent);
					addPageData();
					loginLoadings.setVisibility(View.GONE); // 添加数据
					break;
				}
				getData(searchnameC);
				break;
			case 11111:
				isDown = true;
				break;
			}
		}
	};

	/**
	 * 
	 * 图片加载完成后按1.6比例裁剪
	 * 
	 */
	public class CustomBitmapLoadCallBack extends
			DefaultBitmapLoadCallBack<ImageView> {

		@Override
		public void onLoading(ImageView container, String uri,
				BitmapDisplayConfig config, long total, long current) {
		}

		/**
		 * Crops the loaded bitmap to a height of 1.6 times its width. 300x400 becomes 250x400,
		 * because 480 > 400. 300x600 becomes 300x480. extractThumbnail takes the centred region.
		 */
		@Override
		public void onLoadCompleted(ImageView container, String uri,
				Bitmap bitmap, BitmapDisplayConfig config,
				BitmapLoadFrom from) {
			if (bitmap != null) {
				int width = bitmap.getWidth();
				int hight = bitmap.getHeight();

				double chu = 1.6;
				if ((double) (width * chu) > hight) {
					width = (int) (hight / chu);
				} else {
					hight = (int) (width * chu);
				}
				Bitmap bts = ThumbnailUtils
						.extractThumbnail(bitmap, width, hight);
				container.setImageBitmap(bts);
			}
		}

		@Override
		public void onLoadFailed(ImageView container, String uri, Drawable d) {
		}

	}

	/**
	 * Moves focus to the first tile of the current results, if any were laid out.
	 */
	public void reques() {
		if (fistView != null) {
			fistView.requestFocus();
		}

	}

	/** statistics获取的数字 */
	private String getNumber(int positionP) {
		StringBuffer sb = new StringBuffer();
		sb.append("搜索-应用-");
		// Maps a 1-based position to row and column in a four-wide grid. Position 6 gives "2行-2列",
		// and position 4 gives row 1 with the remainder 0 shown as column 4.
		int chuQ = (positionP - 1) / 4 + 1;
		if (chuQ == 0) {
			chuQ = 1;
		}
		sb.append(chuQ);
		sb.append("行-");
		int yuQ = positionP % 4;
		if (yuQ == 0) {
			yuQ = 4;
		}
		sb.append(yuQ);
		sb.append("列");
		return sb.toString();

	}

	/**
	 * Restores focus to the last focused tile, or to the first tile added since the last reset.
	 */
	public void getfisrfous2() {
		if (vm2 != null) {
			vm2.requestFocus();
		}
	}

	/**
	 * The Constants beans are static state shared with the download progress handler, so they are
	 * cleared when this fragment goes away.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		Constants.catBean = null;
		Constants.vstBean = null;
		Constants.mfBean = null;
		Constants.moliBean = null;
		clean();
	}

	/**
	 * 清理图片缓存
	 */
	public synchronized void clean() {
		// Recycles the loading bitmap only while it exists and is not yet recycled, and then drops
		// the reference.
		if (loadingBitmap != null && !loadingBitmap.isRecycled()) {
			loadingBitmap.recycle();
			loadingBitmap = null;
		}
		vdatas.clear();
		if (weekApkList2 != null) {
			weekApkList2.clear();
		}
	}

	// 判断系统中是否已安装Thepackagename对应的软件。true：已安装 false：未安装
	private boolean isInstall(String packagename) {
		// getPackageInfo throws when the package is not installed. The exception is logged and the
		// method returns false.
		PackageInfo packageInfo = null;
		try {
			packageInfo = mContext.getPackageManager().getPackageInfo(
					packagename, PackageManager.GET_ACTIVITIES);
		} catch (Exception e) {
			TvLogger.exception(e, "判断应用是否已安装");
			e.printStackTrace();
		}
		if (packageInfo == null) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Clears the grid and its layout anchors before a new result set. startID 0 gives the first
	 * new tile no BELOW rule, and fill_page 0 restarts paging.
	 */
	private void dataBase() {
		allappRl.removeAllViews();
		lbScrollView.scrollTo(0, 0);
		fill_page = 0;
		y = 0;
		vm2 = null;
		startID = 0;
		nextID = 0;
		isDown = true;
	}

	/**
	 * The focused tile, used by the focus animations and getfisrfous2; dataBase resets it to null.
	 */
	private VideoSerchMcontroll vm2 = null;

	/**
	 * Shows the text in the custom toast layout with the default duration.
	 */
	public void onCcreateToast(String text) {
		Toast mToast = new Toast(getActivity());
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.public_show_toast, null);
		TextView toastbg = (TextView) layout.findViewById(R.id.toastbg);
		toastbg.setText(text);
		mToast.setView(layout);
		mToast.show();
	}
}
