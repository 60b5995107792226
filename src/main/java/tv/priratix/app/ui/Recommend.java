/*
 * Shows a TV-style recommend page whose tiles grow when focused and open other screens when
 * clicked. onCreateView inflates the layout and binds every tile in initUI. It then fills the four
 * ad slots from the shared Constants.adslist and starts requests for three app lists, the topic
 * settings and the turntable settings. The network callbacks write the results into fields (apks,
 * apks2, apks3, activityGroupID, backImage, isActivity, turnImg, turnbg), and onClick reads those
 * fields later. A click made before a response arrives sees the defaults, so each handler falls
 * back, skips the action or shows a toast. onDestroy recycles the decoded placeholder bitmaps
 * through clean.
 */
package tv.priratix.app.ui;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import tv.priratix.app.util.Utils;
import tv.priratix.app.apk.download.DownStore;
import tv.priratix.app.R;
import tv.priratix.app.api.Constants;
import tv.priratix.app.ijia.push.CloudPushActivity;
import tv.priratix.app.config.Apk;
import tv.priratix.app.config.UrlBean;
import tv.priratix.app.application.MyApplication;
import tv.priratix.app.utils.GsonUtil;
import tv.priratix.app.utils.NetWorkUtils;
import tv.priratix.app.view.ScaleAnimEffect;

/***********
 *推荐页面
 *
 */
public class Recommend extends Fragment implements View.OnFocusChangeListener,
		View.OnClickListener {
	/**
	 * Root view inflated in onCreateView; every findViewById in initUI searches it, so it must be
	 * set before initUI runs.
	 */
	private View mview;
	private HttpUtils httpUtils;
	private BitmapUtils bitmapUtils;

	private ImageView new1;
	private ImageView need1;
	private ImageView active1;
	private ImageView adv1;
	private ImageView adv2;
	private ImageView adv3;
	private ImageView adv4;

	private ImageView botton1;
	private ImageView botton2;
	private ImageView botton3;
	private ImageView botton4;
	private ImageView botton5;
	private ImageView botton6;

	private TextView remName1;
	private TextView remName2;
	private TextView remName3;
	private TextView remName4 = null;

	/**
	 * One effect object is shared by all tiles; each focus handler reconfigures it with
	 * setAttributs right before calling createAnimation, so that call order must be kept.
	 */
	private ScaleAnimEffect animEffect = new ScaleAnimEffect();
	/**
	 * Placeholder bitmaps decoded from resources and handed to bitmapUtils as loading images;
	 * clean recycles them and sets them to null.
	 */
	private Bitmap loadingBitmapAD = null;
	private Bitmap loadingBitmap = null;
	private Bitmap necessaryBitmap = null;

	private LayoutInflater inflaters;

	/**
	 * Parsed from the six-recommended-apps request; entry i fills tile i+1 and is sent to
	 * AppDetails when that tile is clicked.
	 */
	private List<Apk> apks;
	/**
	 * Parsed from the essentials request; only the essentials click reads it, through
	 * startDetails.
	 */
	private List<Apk> apks2 ;
	/**
	 * Parsed from the tools request; the accelerate button uses entry 0 and the cleaner button
	 * uses entry 1 as the download source.
	 */
	private List<Apk> apks3;
	private String nameType;
	private String nameType2;
	private String nameType3;
	/**
	 * Reused by isIntent and by the software-manager click; it holds only the most recent intent
	 * started.
	 */
	private Intent inte;
	/**
	 * Package checked with isInstall when the cleaner button is clicked; if it is installed, it is
	 * launched with openApp instead of downloaded.
	 */
	private String rubbish = "tv.priratix.app.clean";// 超强清理
	/**
	 * Starts at 1, so the topic tile opens CatDetailZhuan even before initactive's response
	 * arrives; the response may replace it, and a value of 0 or less makes the click show a toast
	 * instead.
	 */
	private int activityGroupID = 1; // 专题
	private String backImage = ""; // 专题

	/**
	 * Left at 0 until the turntable response sets it from "isUse"; onClick opens the turntable for
	 * 1, shows the no-activity dialog for 0 and does nothing for any other value.
	 */
	private int isActivity; // 大转盘
	private String turnImg; // 大转盘图片
	private String turnbg; // 大转盘背景图

	private FrameLayout new_fl;
	private FrameLayout need_fl;
	private FrameLayout active_fl;

	private FrameLayout adv1_fl;
	private FrameLayout adv2_fl;
	private FrameLayout adv3_fl;
	private FrameLayout adv4_fl;

	private ImageView new_bg;
	private ImageView need_bg;
	private ImageView active_bg;
	private ImageView adv1_bg;
	private ImageView adv2_bg;
	private ImageView adv3_bg;
	private ImageView adv4_bg;

	private FrameLayout fl_bot1;
	private FrameLayout fl_bot2;
	private FrameLayout fl_bot3;
	private FrameLayout fl_bot4;
	private FrameLayout fl_bot5;
	private FrameLayout fl_bot6;

	private ImageView botton1bg;
	private ImageView botton2bg;
	private ImageView botton3bg;
	private ImageView botton4bg;
	private ImageView botton5bg;
	private ImageView botton6bg;

	private ImageView app1;
	private ImageView app2;
	private ImageView app3;
	private ImageView app4;
	private ImageView app5;
	private ImageView app6;
	private TextView app1name;
	private TextView app2name;
	private TextView app3name;
	private TextView app4name;
	private TextView app5name;
	private TextView app6name;
	private TextView app1class;
	private TextView app2class;
	private TextView app3class;
	private TextView app4class;
	private TextView app5class;
	private TextView app6class;
	private FrameLayout app1_fl;
	private FrameLayout app2_fl;
	private FrameLayout app3_fl;
	private FrameLayout app4_fl;
	private FrameLayout app5_fl;
	private FrameLayout app6_fl;
	private ImageView app1bg;
	private ImageView app2bg;
	private ImageView app3bg;
	private ImageView app4bg;
	private ImageView app5bg;
	private ImageView app6bg;
	private ImageView app1big;
	private ImageView app2big;
	private ImageView app3big;
	private ImageView app4big;
	private ImageView app5big;
	private ImageView app6big;
	/**
	 * Entries looked up by name through Constants.getApp; when a lookup returns null, that list's
	 * request is skipped and its list field stays null.
	 */
	private UrlBean ub = null;
	private UrlBean ub2 = null;
	private UrlBean ub3 = null;
	/**
	 * Package checked when the accelerate button is clicked, the same way as rubbish.
	 */
	private String acceleration = "tv.priratix.app.acceleration";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated with a null parent, so the root keeps no layout params from the container.
		mview = inflater.inflate(R.layout.recommend_app, null);
		this.httpUtils = new HttpUtils();
		this.bitmapUtils = new BitmapUtils(getActivity());
		inflaters = LayoutInflater.from(getActivity());
		// These three strings are the lookup keys for Constants.getApp; startDetails also sends
		// them as the "message" extra.
		this.nameType = "推荐页6个推荐应用";
		this.nameType2 = "推荐必备";
		this.nameType3 = "管理工具";
		// initUI must come first: it decodes loadingBitmapAD and finds the views that initData1
		// writes into.
		initUI();
		// initData1 only reads already-loaded data, whereas initData2, initData and initactive
		// each start requests whose callbacks fill fields later.
		initData1();
		initData2();
		this.initData();
		this.initactive();

		return mview;
	}

	private void initUI() {
		remName1 = (TextView) mview.findViewById(R.id.remName1);
		remName2 = (TextView) mview.findViewById(R.id.remName2);
		remName3 = (TextView) mview.findViewById(R.id.remName3);
		remName4 = (TextView) mview.findViewById(R.id.remName4);

		// loadingBitmap is the placeholder for the recommended-app icons, and loadingBitmapAD is
		// the placeholder for the ad slots.
		loadingBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon);
		loadingBitmapAD = BitmapFactory.decodeResource(getResources(),
				R.drawable.recommend_adv_loading);

		fl_bot1 = (FrameLayout) mview.findViewById(R.id.fl_bot1);
		fl_bot2 = (FrameLayout) mview.findViewById(R.id.fl_bot2);
		fl_bot3 = (FrameLayout) mview.findViewById(R.id.fl_bot3);
		fl_bot4 = (FrameLayout) mview.findViewById(R.id.fl_bot4);
		fl_bot5 = (FrameLayout) mview.findViewById(R.id.fl_bot5);
		fl_bot6 = (FrameLayout) mview.findViewById(R.id.fl_bot6);
		botton1bg = (ImageView) mview.findViewById(R.id.botton1bg);
		botton2bg = (ImageView) mview.findViewById(R.id.botton2bg);
		botton3bg = (ImageView) mview.findViewById(R.id.botton3bg);
		botton4bg = (ImageView) mview.findViewById(R.id.botton4bg);
		botton5bg = (ImageView) mview.findViewById(R.id.botton5bg);
		botton6bg = (ImageView) mview.findViewById(R.id.botton6bg);
		botton1 = (ImageView) mview.findViewById(R.id.botton1);
		botton2 = (ImageView) mview.findViewById(R.id.botton2);
		botton3 = (ImageView) mview.findViewById(R.id.botton3);
		botton4 = (ImageView) mview.findViewById(R.id.botton4);
		botton5 = (ImageView) mview.findViewById(R.id.botton5);
		botton6 = (ImageView) mview.findViewById(R.id.botton6);

		// Every tile uses this fragment as both its focus listener and its click listener;
		// onFocusChange and onClick then dispatch on the view id.
		botton1.setOnFocusChangeListener(this);
		botton2.setOnFocusChangeListener(this);
		botton3.setOnFocusChangeListener(this);
		botton4.setOnFocusChangeListener(this);
		botton5.setOnFocusChangeListener(this);
		botton6.setOnFocusChangeListener(this);

		botton1.setOnClickListener(this);
		botton2.setOnClickListener(this);
		botton3.setOnClickListener(this);
		botton4.setOnClickListener(this);
		botton5.setOnClickListener(this);
		botton6.setOnClickListener(this);

		new1 = (ImageView) mview.findViewById(R.id.recommendnew);
		need1 = (ImageView) mview.findViewById(R.id.recommendneed);
		active1 = (ImageView) mview.findViewById(R.id.recommendactive);
		new_fl = (FrameLayout) mview.findViewById(R.id.recommend_new_fl);
		need_fl = (FrameLayout) mview.findViewById(R.id.recommend_need_fl);
		active_fl = (FrameLayout) mview.findViewById(R.id.recommend_active_fl);
		new_bg = (ImageView) mview.findViewById(R.id.recommend_new_bg);
		need_bg = (ImageView) mview.findViewById(R.id.recommend_need_bg);
		active_bg = (ImageView) mview.findViewById(R.id.recommend_active_bg);

		new1.setOnFocusChangeListener(this);
		need1.setOnFocusChangeListener(this);
		active1.setOnFocusChangeListener(this);

		new1.setOnClickListener(this);
		need1.setOnClickListener(this);
		active1.setOnClickListener(this);

		// 广告位
		adv1 = (ImageView) mview.findViewById(R.id.recommendadv1);
		adv2 = (ImageView) mview.findViewById(R.id.recommendadv2);
		adv3 = (ImageView) mview.findViewById(R.id.recommendadv3);
		adv4 = (ImageView) mview.findViewById(R.id.recommendadv4);
		adv1_fl = (FrameLayout) mview.findViewById(R.id.recommend_adv1_fl);
		adv2_fl = (FrameLayout) mview.findViewById(R.id.recommend_adv2_fl);
		adv3_fl = (FrameLayout) mview.findViewById(R.id.recommend_adv3_fl);
		adv4_fl = (FrameLayout) mview.findViewById(R.id.recommend_adv4_fl);
		adv1_bg = (ImageView) mview.findViewById(R.id.recommend_adv1_bg);
		adv2_bg = (ImageView) mview.findViewById(R.id.recommend_adv2_bg);
		adv3_bg = (ImageView) mview.findViewById(R.id.recommend_adv3_bg);
		adv4_bg = (ImageView) mview.findViewById(R.id.recommend_adv4_bg);

		adv1.setOnFocusChangeListener(this);
		adv2.setOnFocusChangeListener(this);
		adv3.setOnFocusChangeListener(this);
		adv4.setOnFocusChangeListener(this);

		adv1.setOnClickListener(this);
		adv2.setOnClickListener(this);
		adv3.setOnClickListener(this);
		adv4.setOnClickListener(this);

		// 推荐
		app1 = (ImageView) mview.findViewById(R.id.recommend_app1_bg);
		app2 = (ImageView) mview.findViewById(R.id.recommend_app2_bg);
		app3 = (ImageView) mview.findViewById(R.id.recommend_app3_bg);
		app4 = (ImageView) mview.findViewById(R.id.recommend_app4_bg);
		app5 = (ImageView) mview.findViewById(R.id.recommend_app5_bg);
		app6 = (ImageView) mview.findViewById(R.id.recommend_app6_bg);
		app1name = (TextView) mview.findViewById(R.id.app1_name);
		app2name = (TextView) mview.findViewById(R.id.app2_name);
		app3name = (TextView) mview.findViewById(R.id.app3_name);
		app4name = (TextView) mview.findViewById(R.id.app4_name);
		app5name = (TextView) mview.findViewById(R.id.app5_name);
		app6name = (TextView) mview.findViewById(R.id.app6_name);
		app1class = (TextView) mview.findViewById(R.id.app1_class);
		app2class = (TextView) mview.findViewById(R.id.app2_class);
		app3class = (TextView) mview.findViewById(R.id.app3_class);
		app4class = (TextView) mview.findViewById(R.id.app4_class);
		app5class = (TextView) mview.findViewById(R.id.app5_class);
		app6class = (TextView) mview.findViewById(R.id.app6_class);
		app1_fl = (FrameLayout) mview.findViewById(R.id.app1_fl);
		app2_fl = (FrameLayout) mview.findViewById(R.id.app2_fl);
		app3_fl = (FrameLayout) mview.findViewById(R.id.app3_fl);
		app4_fl = (FrameLayout) mview.findViewById(R.id.app4_fl);
		app5_fl = (FrameLayout) mview.findViewById(R.id.app5_fl);
		app6_fl = (FrameLayout) mview.findViewById(R.id.app6_fl);
		app1bg = (ImageView) mview.findViewById(R.id.app1bg);
		app2bg = (ImageView) mview.findViewById(R.id.app2bg);
		app3bg = (ImageView) mview.findViewById(R.id.app3bg);
		app4bg = (ImageView) mview.findViewById(R.id.app4bg);
		app5bg = (ImageView) mview.findViewById(R.id.app5bg);
		app6bg = (ImageView) mview.findViewById(R.id.app6bg);
		app1big = (ImageView) mview.findViewById(R.id.recommend_app1);
		app2big = (ImageView) mview.findViewById(R.id.recommend_app2);
		app3big = (ImageView) mview.findViewById(R.id.recommend_app3);
		app4big = (ImageView) mview.findViewById(R.id.recommend_app4);
		app5big = (ImageView) mview.findViewById(R.id.recommend_app5);
		app6big = (ImageView) mview.findViewById(R.id.recommend_app6);

		app1big.setOnFocusChangeListener(this);
		app2big.setOnFocusChangeListener(this);
		app3big.setOnFocusChangeListener(this);
		app4big.setOnFocusChangeListener(this);
		app5big.setOnFocusChangeListener(this);
		app6big.setOnFocusChangeListener(this);

		app1big.setOnClickListener(this);
		app2big.setOnClickListener(this);
		app3big.setOnClickListener(this);
		app4big.setOnClickListener(this);
		app5big.setOnClickListener(this);
		app6big.setOnClickListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Page end and start are reported under the simple class name, so the pause and resume
		// calls stay paired for this page.
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Wrapped in a try block so that an exception while recycling the placeholders is only
		// printed and is not thrown out of onDestroy.
		try {
			this.clean();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("deprecation")
	private void initData1() {
		// The ad slots are touched only when the shared list has entries, and each extra slot
		// needs a longer list. For example, with a size of 2 only adv1 and adv2 load and get
		// names, while adv3 and adv4 keep their layout images and empty captions.
		if (Constants.adslist != null && Constants.adslist.size() > 0) {
			// configDefaultLoadingImage changes the shared bitmapUtils, so each later display call
			// uses whichever placeholder was configured last.
			bitmapUtils.configDefaultLoadingImage(loadingBitmapAD);
			bitmapUtils.display(adv1, "http://files.tvstore.example/store" + Constants.adslist.get(0).image_url);
			String name1 = Constants.adslist.get(0).content_name;
			remName1.setText(name1);

			if (Constants.adslist.size() > 1) {
				bitmapUtils.display(adv2, "http://files.tvstore.example/store" + Constants.adslist.get(1).image_url);
				String name2 = Constants.adslist.get(1).content_name;
				remName2.setText(name2);
			}

			if (Constants.adslist.size() > 2) {
				bitmapUtils.display(adv3, "http://files.tvstore.example/store" + Constants.adslist.get(2).image_url);
				String name3 = Constants.adslist.get(2).content_name;
				remName3.setText(name3);
			}

			if (Constants.adslist.size() > 3) {
				bitmapUtils.display(adv4, "http://files.tvstore.example/store" + Constants.adslist.get(3).image_url);
				String name4 = Constants.adslist.get(3).content_name;
				remName4.setText(name4);
			}
		}
		// Switches the placeholder before the lottery and essentials tiles load, so they do not
		// show the ad placeholder.
		necessaryBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.catdetail_btnbg);
		bitmapUtils.configDefaultLoadingImage(necessaryBitmap);
		bitmapUtils.display(new1, "http://files.tvstore.example/store/upload/2015/choujiang/choujiang.jpg");
		// On the first use, the essentials image path is copied from MyApplication.hashLoge into
		// Constants, so later page creations reuse it without a lookup.
		if (Constants.RECOMMEND_necessaryURL == null) {
			Constants.RECOMMEND_necessaryURL = MyApplication.hashLoge
					.get("装机必备");
		}
		// If neither source has the path, active1 keeps the image from the layout.
		if (Constants.RECOMMEND_necessaryURL != null) {
			bitmapUtils.display(active1, "http://files.tvstore.example/store"
					+ Constants.RECOMMEND_necessaryURL);
		}
	}

	private void initData2() {

		// The lookups and request setup run on a new thread; the two requests do not depend on
		// each other, so either one may fail alone.
		new Thread() {
			public void run() {
				// A null lookup means no request is sent, so apks stays null and the six tiles
				// keep their layout content.
				ub = Constants.getApp(nameType);
				if (ub != null) {
					httpUtils.send(HttpRequest.HttpMethod.GET, ub.getUrl(),
							new RequestCallBack<String>() {

								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {
									String t = responseInfo.result;
									Type type = new TypeToken<List<Apk>>() {
									}.getType();
									apks = (ArrayList<Apk>) GsonUtil.json2List(
											t, type);
									if (apks != null) {
										bitmapUtils
												.configDefaultLoadingImage(loadingBitmap);
										// The loop runs over the whole list, but the switch covers
										// only indexes 0 to 5. A 3-entry list fills tiles 1 to 3,
										// and any entries past the sixth are ignored.
										for (int i = 0; i < apks.size(); i++) {
											switch (i) {
											case 0:
												// A null entry leaves that tile unchanged, and the
												// click handler for that tile then does nothing.
												if (apks.get(0) != null) {
													bitmapUtils
															.display(
																	app1,
																	"http://files.tvstore.example/store"
																			+ apks.get(
																					0).apkIconURL);
													app1name.setText(apks.get(
															0).apkName);
													app1class
															.setText(apks
																	.get(0).apkCategoryName);
												}
												break;
											case 1:
												if (apks.get(1) != null) {
													bitmapUtils
															.display(
																	app2,
																	"http://files.tvstore.example/store"
																			+ apks.get(
																					1).apkIconURL);
													app2name.setText(apks.get(
															1).apkName);
													app2class
															.setText(apks
																	.get(1).apkCategoryName);
												}
												break;
											case 2:
												if (apks.get(2) != null) {
													bitmapUtils
															.display(
																	app3,
																	"http://files.tvstore.example/store"
																			+ apks.get(
																					2).apkIconURL);
													app3name.setText(apks.get(
															2).apkName);
													app3class
															.setText(apks
																	.get(2).apkCategoryName);
												}
												break;
											case 3:
												if (apks.get(3) != null) {
													bitmapUtils
															.display(
																	app4,
																	"http://files.tvstore.example/store"
																			+ apks.get(
																					3).apkIconURL);
													app4name.setText(apks.get(
															3).apkName);
													app4class
															.setText(apks
																	.get(3).apkCategoryName);
												}
												break;
											case 4:
												if (apks.get(4) != null) {
													bitmapUtils
															.display(
																	app5,
																	"http://files.tvstore.example/store"
																			+ apks.get(
																					4).apkIconURL);
													app5name.setText(apks.get(
															4).apkName);
													app5class
															.setText(apks
																	.get(4).apkCategoryName);
												}
												break;
											case 5:
												if (apks.get(5) != null) {
													bitmapUtils
															.display(
																	app6,
																	"http://files.tvstore.example/store"
																			+ apks.get(
																					5).apkIconURL);
													app6name.setText(apks.get(
															5).apkName);
													app6class
															.setText(apks
																	.get(5).apkCategoryName);
												}
												break;
											default:
												break;
											}
										}
									}
								}

								@Override
								public void onFailure(HttpException error,
										String msg) {
									Log.i("--", "失败" + msg);
								}
							});
				}

				// 管理工具
				ub3 = Constants.getApp(nameType3);
				if (ub3 != null) {
					httpUtils.send(HttpRequest.HttpMethod.GET, ub3.getUrl(),
							new RequestCallBack<String>() {

								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {
									String t = responseInfo.result;
									Type type = new TypeToken<List<Apk>>() {
									}.getType();
									apks3 = (ArrayList<Apk>) GsonUtil.json2List(
											t, type);
								}

								@Override
								public void onFailure(HttpException error,
										String msg) {
									Log.i("--", "失败" + msg);
								}
							});
				}
			};
		}.start();
	}

	/**
	 * Each bitmap is recycled only if it is non-null and not yet recycled, then set to null, so a
	 * second call skips all three.
	 */
	public synchronized void clean() {
		if (loadingBitmapAD != null && !loadingBitmapAD.isRecycled()) {
			loadingBitmapAD.recycle();
			loadingBitmapAD = null;
		}
		if (loadingBitmap != null && !loadingBitmap.isRecycled()) {
			loadingBitmap.recycle();
			loadingBitmap = null;
		}

		if (necessaryBitmap != null && !necessaryBitmap.isRecycled()) {
			necessaryBitmap.recycle();
			necessaryBitmap = null;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// There are two styles. Tiles passed true hide their overlay and fade it back in after
		// growing. Bottom buttons passed false swap between a selected drawable on focus and a
		// normal drawable on blur.
		switch (v.getId()) {

		case R.id.recommendnew:// 大转盘
			if (hasFocus) {
				// Only the lottery tile also records a module name with the application's manager
				// when it gains focus.
				MyApplication.getinstance().getManager()
						.SetObjectNum("fmodulerecommend");
				showOnFocusAnimation(new1, new_bg, new_fl, null, true, 0);
			} else {
				showLooseFocusAinimation(new1, new_bg, null, true, 0);
			}
			break;
		case R.id.botton1:
			if (hasFocus) {
				showOnFocusAnimation(botton1, botton1bg, fl_bot1, null, false,
						R.drawable.recommend_faster);
			} else {
				showLooseFocusAinimation(botton1, botton1bg, null, false,
						R.drawable.recommend_fast);
			}
			break;
		case R.id.botton2:
			if (hasFocus) {
				showOnFocusAnimation(botton2, botton2bg, fl_bot2, null, false,
						R.drawable.recommend_rubbsh_se);
			} else {
				showLooseFocusAinimation(botton2, botton2bg, null, false,
						R.drawable.recommend_rubbsh);
			}
			break;
		case R.id.botton3:
			if (hasFocus) {
				showOnFocusAnimation(botton3, botton3bg, fl_bot3, null, false,
						R.drawable.recommend_push_se);
			} else {
				showLooseFocusAinimation(botton3, botton3bg, null, false,
						R.drawable.recommend_push);
			}
			break;
		case R.id.botton4:
			if (hasFocus) {
				showOnFocusAnimation(botton4, botton4bg, fl_bot4, null, false,
						R.drawable.recommend_search_se);
			} else {
				showLooseFocusAinimation(botton4, botton4bg, null, false,
						R.drawable.recommend_search);
			}
			break;
		case R.id.botton5:
			if (hasFocus) {
				showOnFocusAnimation(botton5, botton5bg, fl_bot5, null, false,
						R.drawable.recommend_clean_se);
			} else {
				showLooseFocusAinimation(botton5, botton5bg, null, false,
						R.drawable.recommend_clean);
			}
			break;
		case R.id.botton6:
			if (hasFocus) {
				showOnFocusAnimation(botton6, botton6bg, fl_bot6, null, false,
						R.drawable.recommend_manager_se);
			} else {
				showLooseFocusAinimation(botton6, botton6bg, null, false,
						R.drawable.recommend_manager);
			}
			break;
		// Ad slots pass their caption view, so the caption shows only while the slot has focus.
		case R.id.recommendadv1:// 广告位1
			if (hasFocus) {
				showOnFocusAnimation(adv1, adv1_bg, adv1_fl, remName1, true, 0);
			} else {
				showLooseFocusAinimation(adv1, adv1_bg, remName1, true, 0);
			}
			break;
		case R.id.recommendadv2:// 广告位2
			if (hasFocus) {
				showOnFocusAnimation(adv2, adv2_bg, adv2_fl, remName2, true,
						0);
			} else {
				showLooseFocusAinimation(adv2, adv2_bg, remName2, true, 0);
			}
			break;
		case R.id.recommendadv3:// 广告位3
			if (hasFocus) {
				showOnFocusAnimation(adv3, adv3_bg, adv3_fl, remName3, true,
						0);
			} else {
				showLooseFocusAinimation(adv3, adv3_bg, remName3, true, 0);
			}
			break;
		case R.id.recommendadv4:// 广告位4
			if (hasFocus) {
				showOnFocusAnimation(adv4, adv4_bg, adv4_fl, remName4, true,
						0);
			} else {
				showLooseFocusAinimation(adv4, adv4_bg, remName4, true, 0);
			}
			break;
		case R.id.recommend_app1:// 推荐应用1
			if (hasFocus) {
				showOnFocusAnimation(app1big, app1bg, app1_fl, null, true, 0);
			} else {
				showLooseFocusAinimation(app1big, app1bg, null, true, 0);
			}
			break;
		case R.id.recommend_app2:// 推荐应用2
			if (hasFocus) {
				showOnFocusAnimation(app2big, app2bg, app2_fl, null, true, 0);
			} else {
				showLooseFocusAinimation(app2big, app2bg, null, true, 0);
			}
			break;
		case R.id.recommend_app3:// 推荐应用3
			if (hasFocus) {
				showOnFocusAnimation(app3big, app3bg, app3_fl, null, true, 0);
			} else {
				showLooseFocusAinimation(app3big, app3bg, null, true, 0);
			}
			break;
		case R.id.recommend_app4:// 推荐应用4
			if (hasFocus) {
				showOnFocusAnimation(app4big, app4bg, app4_fl, null, true, 0);
			} else {
				showLooseFocusAinimation(app4big, app4bg, null, true, 0);
			}
			break;
		case R.id.recommend_app5:// 推荐应用5
			if (hasFocus) {
				showOnFocusAnimation(app5big, app5bg, app5_fl, null, true, 0);
			} else {
				showLooseFocusAinimation(app5big, app5bg, null, true, 0);
			}
			break;
		case R.id.recommend_app6:// 推荐应用6
			if (hasFocus) {
				showOnFocusAnimation(app6big, app6bg, app6_fl, null, true, 0);
			} else {
				showLooseFocusAinimation(app6big, app6bg, null, true, 0);
			}
			break;
		case R.id.recommendneed:// 活动专题
			if (hasFocus) {
				showOnFocusAnimation(need1, need_bg, need_fl, null, true, 0);
			} else {
				showLooseFocusAinimation(need1, need_bg, null, true, 0);
			}
			break;
		case R.id.recommendactive:// 装机必备
			if (hasFocus) {
				showOnFocusAnimation(active1, active_bg, active_fl, null, true,
						0);
			} else {
				showLooseFocusAinimation(active1, active_bg, null, true, 0);
			}
			break;
		}
	}

	/**
	 * 启动应用
	 * 
	 * @param packageName
	 */
	private void openApp(String packageName) {
		// Gets the first launcher activity of the package and starts it with an extra "back" set
		// to true. If the package is missing or has no launcher entry, the lookup or next()
		// throws, and the catch only logs the failure.
		try {
			PackageInfo pi = getActivity().getPackageManager().getPackageInfo(
					packageName, 0);
			Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
			resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			resolveIntent.setPackage(pi.packageName);
			List<ResolveInfo> apps = getActivity().getPackageManager()
					.queryIntentActivities(resolveIntent, 0);
			ResolveInfo ri = apps.iterator().next();
			if (ri != null) {
				String packageName2 = ri.activityInfo.packageName;
				String className = ri.activityInfo.name;
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.putExtra("back", true);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				ComponentName cn = new ComponentName(packageName2, className);
				intent.setComponent(cn);
				startActivity(intent);
			}
		} catch (Exception e) {
			Log.d("ManageApp", "启动失败！");
		}
	}

	/**
	 * 监听点击事件
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		// Each case first sends an analytics event and then decides whether to open, download or
		// skip.
		switch (v.getId()) {

		case R.id.recommendnew:// 大转盘
			MobclickAgent.onEvent(getActivity(), "Activities");
			// Works from whatever initactive's turntable response stored; before that response
			// arrives isActivity is 0, so the click shows the no-activity dialog.
			if (isActivity == 1) {
				Intent intent4 = new Intent(getActivity(), BigTurntable.class);
				intent4.putExtra("imgurl", turnImg);
				Log.d("pppppppppppppppppppppppppppppppp", turnImg+"");
				System.out.println(turnImg+"pppppppppppppppppppppppppppppppp");
				intent4.putExtra("turnbg", turnbg);
				startActivity(intent4);
			} else if (isActivity == 0) {
				this.NoActivity();
			}
			break;
		case R.id.botton1:// 加速
			MobclickAgent.onEvent(getActivity(), "Tvspeed");
			// An installed accelerator is launched directly. Otherwise the shared Constants.jiasu
			// flag allows one download start and is cleared, and later clicks only show the
			// downloading toast, because this code never sets the flag back.
			if (isInstall(acceleration)) {
				openApp(acceleration);
			} else {
				if (Constants.jiasu) {
					Constants.jiasu = false;
					// Uses entry 0 of the tools list if it has loaded; otherwise startDetails
					// falls back to the fixed download address given here.
					startDetails(apks3, nameType3, 0, "http://files.tvstore.example/store/upload/apk/1423554937364tvAcceleration_guanwang.apk");
				} else {
					Toast.makeText(getActivity(), "正在下载星空组件", Toast.LENGTH_LONG)
					.show();
				}
			}
			break;
		case R.id.botton2:// 垃圾清理
			MobclickAgent.onEvent(getActivity(), "ClearMemoryActivity_click");
			if (isInstall(rubbish)) {
				openApp(rubbish);
			} else {
				if (Constants.laji) {
					Constants.laji = false;
					// Same pattern as the accelerator, but with the Constants.laji flag and entry
					// 1 of the tools list.
					startDetails(apks3, nameType3, 1, "http://files.tvstore.example/store/upload/apk/1423816678181tvClean.apk");
				} else {
					Toast.makeText(getActivity(), "正在下载星空组件", Toast.LENGTH_LONG)
					.show();
				}
			}
			break;
		case R.id.botton3:// 推送服务
			// The push, search and web-site buttons go through isIntent, so they open only when
			// the network is connected.
			this.isIntent(CloudPushActivity.class);
			break;
		case R.id.botton4:// 轻松搜索
			this.isIntent(ApkManage.class);
			break;
		case R.id.botton5:// 网页
			this.isIntent(WebSiteActivity.class);
			break;
		case R.id.botton6:// 软件管理
			MobclickAgent.onEvent(getActivity(), "SoftManagerActivity_click");
			inte = new Intent(getActivity(), ManageApps.class);
			startActivity(inte);
			break;
		case R.id.recommendadv1:// 广告位点击
			MobclickAgent.onEvent(getActivity(), "Recommend_adone");
			// Stops when the ad list is missing or its first entry is null; in that case the
			// analytics event above is still sent.
			if (Constants.adslist == null || Constants.adslist.get(0) == null) {
				break;
			}
			MyApplication.getinstance().getManager()
					.SetObjectNum("smodulerecommendadv1");
			// The ad slots send 22 as the "random" extra and 1 as "Tag"; the recommended-app tiles
			// send 0 and 10.
			int random = 22;
			intent = new Intent(getActivity(), AppDetails.class);
			// The first slot prefers adslist and uses noadslist only when adslist is empty.
			if (Constants.adslist.size() >= 1) {
				intent.putExtra("apk", Constants.adslist.get(0));
				if (Constants.adslist != null) {
					MyApplication
							.getinstance()
							.AddadviceName(
									"smodulerecommendadv1",
									Constants.adslist.get(0).content_name);
				}
			} else {
				intent.putExtra("apk", Constants.noadslist.get(0));
				if (Constants.noadslist != null) {
					MyApplication
							.getinstance()
							.AddadviceName(
									"smodulerecommendadv1",
									Constants.noadslist.get(0).content_name);
				}
			}

			intent.putExtra("Tag", 1);
			intent.putExtra("random", random);
			intent.putExtra("secondname", "推荐广告位1");
			startActivity(intent);
			break;
		case R.id.recommendadv2:// 广告位点击
			MobclickAgent.onEvent(getActivity(), "Recommend_adtwo");
			// Continues if adslist has at least two entries or noadslist exists. For example, with
			// an adslist of size 1 and a non-null noadslist, the code takes the else branch and
			// sends entry 1 of noadslist.
			if ((Constants.adslist == null || Constants.adslist.size() < 2) && Constants.noadslist == null) {
				break;
			}
			int random1 = 22;
			intent = new Intent(getActivity(), AppDetails.class);
			if (Constants.adslist != null && Constants.adslist.size() >= 2) {
				intent.putExtra("apk", Constants.adslist.get(1));
				if (Constants.adslist != null) {
					MyApplication
							.getinstance()
							.AddadviceName(
									"smodulerecommendadv2",
									Constants.adslist.get(1).content_name);
				}
			} else {
				intent.putExtra("apk", Constants.noadslist.get(1));
				if (Constants.noadslist != null) {
					MyApplication
							.getinstance()
							.AddadviceName(
									"smodulerecommendadv2",
									Constants.noadslist.get(1).content_name);
				}
			}

			intent.putExtra("Tag", 1);
			intent.putExtra("random", random1);
			intent.putExtra("secondname", "推荐广告位2");
			startActivity(intent);
			break;
		case R.id.recommendadv3:// 广告位点击
			MobclickAgent.onEvent(getActivity(), "Recommend_adthree");
			// Same selection as slot 2, but it needs three ad entries before preferring adslist,
			// and otherwise takes entry 2 of noadslist.
			if ((Constants.adslist == null || Constants.adslist.size() < 3) && Constants.noadslist == null) {
				break;
			}
			int random2 = 22;
			intent = new Intent(getActivity(), AppDetails.class);
			if (Constants.adslist != null && Constants.adslist.size() >= 3) {
				intent.putExtra("apk", Constants.adslist.get(2));
				if (Constants.adslist != null) {
					MyApplication
							.getinstance()
							.AddadviceName(
									"smodulerecommendadv3",
									Constants.adslist.get(2).content_name);
				}
			} else {
				intent.putExtra("apk", Constants.noadslist.get(2));
				if (Constants.noadslist != null) {
					MyApplication
							.getinstance()
							.AddadviceName(
									"smodulerecommendadv3",
									Constants.noadslist.get(2).content_name);
				}
			}
			intent.putExtra("Tag", 1);
			intent.putExtra("random", random2);
			intent.putExtra("secondname", "推荐广告位3");
			startActivity(intent);
			break;
		case R.id.recommendadv4:// 广告位点击
			MobclickAgent.onEvent(getActivity(), "Recommend_adfour");
			// Same selection again; it needs four ad entries, and otherwise takes entry 3 of
			// noadslist.
			if ((Constants.adslist == null || Constants.adslist.size() < 4) && Constants.noadslist == null) {
				break;
			}
			int random3 = 22;
			intent = new Intent(getActivity(), AppDetails.class);
			if (Constants.adslist != null && Constants.adslist.size() >= 4) {
				intent.putExtra("apk", Constants.adslist.get(3));
				if (Constants.adslist != null) {
					MyApplication
							.getinstance()
							.AddadviceName(
									"smodulerecommendadv4",
									Constants.adslist.get(3).content_name);
				}
			} else {
				intent.putExtra("apk", Constants.noadslist.get(3));
				if (Constants.noadslist != null) {
					MyApplication
							.getinstance()
							.AddadviceName(
									"smodulerecommendadv4",
									Constants.noadslist.get(3).content_name);
				}
			}
			intent.putExtra("Tag", 1);
			intent.putExtra("random", random3);
			intent.putExtra("secondname", "推荐广告位4");
			startActivity(intent);
			break;
		case R.id.recommend_app1:// 推荐应用1
			MobclickAgent.onEvent(getActivity(), "Recommend_appone");
			// Does nothing beyond the event while the list has not arrived, is too short or has a
			// null entry at this tile's index; the checks below use the same pattern with the
			// index shifted.
			if (apks == null || apks.size() < 1 || apks.get(0) == null) {
				break;
			}
			intent = new Intent(getActivity(), AppDetails.class);
			intent.putExtra("apk", apks.get(0));
			intent.putExtra("Tag", 10);
			intent.putExtra("random", 0);
			intent.putExtra("secondname", "推荐页6个推荐应用1");
			startActivity(intent);
			break;
		case R.id.recommend_app2:// 推荐应用2
			MobclickAgent.onEvent(getActivity(), "Recommend_apptwo");
			if (apks == null || apks.size() < 2 || apks.get(1) == null) {
				break;
			}
			intent = new Intent(getActivity(), AppDetails.class);
			intent.putExtra("apk", apks.get(1));
			intent.putExtra("Tag", 10);
			intent.putExtra("random", 0);
			intent.putExtra("secondname", "推荐页6个推荐应用2");
			startActivity(intent);
			break;
		case R.id.recommend_app3:// 推荐应用3
			MobclickAgent.onEvent(getActivity(), "Recommend_appthree");
			if (apks == null || apks.size() < 3 || apks.get(2) == null) {
				break;
			}
			intent = new Intent(getActivity(), AppDetails.class);
			intent.putExtra("apk", apks.get(2));
			intent.putExtra("Tag", 10);
			intent.putExtra("random", 0);
			intent.putExtra("secondname", "推荐页6个推荐应用3");
			startActivity(intent);
			break;
		case R.id.recommend_app4:// 推荐应用4
			MobclickAgent.onEvent(getActivity(), "Recommend_appfour");
			if (apks == null || apks.size() < 4 || apks.get(3) == null) {
				break;
			}
			intent = new Intent(getActivity(), AppDetails.class);
			intent.putExtra("apk", apks.get(3));
			intent.putExtra("Tag", 10);
			intent.putExtra("random", 0);
			intent.putExtra("secondname", "推荐页6个推荐应用4");
			startActivity(intent);
			break;
		case R.id.recommend_app5:// 推荐应用5
			MobclickAgent.onEvent(getActivity(), "Recommend_appfive");
			if (apks == null || apks.size() < 5 || apks.get(4) == null) {
				break;
			}
			intent = new Intent(getActivity(), AppDetails.class);
			intent.putExtra("apk", apks.get(4));
			intent.putExtra("Tag", 10);
			intent.putExtra("random", 0);
			intent.putExtra("secondname", "推荐页6个推荐应用5");
			startActivity(intent);
			break;
		case R.id.recommend_app6:// 推荐应用6
			MobclickAgent.onEvent(getActivity(), "Recommend_appsix");
			if (apks == null || apks.size() < 6 || apks.get(5) == null) {
				break;
			}
			intent = new Intent(getActivity(), AppDetails.class);
			intent.putExtra("apk", apks.get(5));
			intent.putExtra("Tag", 10);
			intent.putExtra("random", 0);
			intent.putExtra("secondname", "推荐页6个推荐应用6");
			startActivity(intent);
			break;
		case R.id.recommendneed:// 活动专题
			MobclickAgent.onEvent(getActivity(), "Specialtopics");
			// activityGroupID is 1 by default and may be changed by initactive, so the toast
			// appears only if the response set it to 0 or less.
			if (activityGroupID > 0) {
				Intent intentZ = new Intent(getActivity(),
						CatDetailZhuan.class);
				intentZ.putExtra("activityGroupID", activityGroupID);
				intentZ.putExtra("backImage", backImage);
				startActivity(intentZ);
			} else {
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "活动专题正在更新，请稍候再进入！",
							Toast.LENGTH_LONG).show();

				}
			}
			break;
		case R.id.recommendactive:// 装机必备
			MobclickAgent.onEvent(getActivity(), "Installedness");
			// Checked through Utils.isInstall rather than this class's isInstall; otherwise it
			// uses the same one-time Constants.zjbb flag pattern as the accelerator.
			if (Utils.isInstall("com.sparrowtools.necessary",
					getActivity())) {
				openApp("com.sparrowtools.necessary");
			} else {
				if (Constants.zjbb) {
					Constants.zjbb = false;
					// Passing 11 makes startDetails read entry 0 of the essentials list while
					// still sending 11 as the "ids" extra.
					startDetails(apks2, nameType2, 11,
							"http://files.tvstore.example/store/upload/2015/apk/necessaryAcceleration_guanwang.apk");
				} else {
					Toast.makeText(getActivity(), "正在下载星空组件",
							Toast.LENGTH_LONG).show();
				}
			}
			break;
		}
	}

	/**
	 * @param ones
	 *            要设置缩放动画的view
	 * @param twos
	 *            覆盖层，isBringToFront为true时先隐藏，动画结束后淡入显示
	 * @param fl
	 *            要置顶的容器
	 * @param name
	 *            获得焦点时显示的名称，可为null
	 * @param isBringToFront
	 *            是否处理覆盖层的显示
	 * @param changeViewId
	 *            ones的背景资源
	 */
	private void showOnFocusAnimation(final View ones, final ImageView twos,
			FrameLayout fl, final TextView name, final boolean isBringToFront,
			int changeViewId) {
		// Raises the tile's container so that the grown tile draws over its neighbours instead of
		// under them.
		fl.bringToFront();
		if (isBringToFront) {
			twos.setVisibility(View.GONE);
		}
		// Overlay tiles pass 0, and resource 0 removes the background; bottom buttons pass their
		// selected drawable here.
		ones.setBackgroundResource(changeViewId);
		// Grows the tile with the values 1.0 to 1.1 and 100 as the last argument;
		// showLooseFocusAinimation uses the reverse values to shrink it back.
		animEffect.setAttributs(1.0f, 1.1f, 1.0f, 1.1f, 100);

		Animation anim = animEffect.createAnimation();
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				// The overlay fades from transparent to opaque only after the grow animation ends,
				// so it appears at the tile's new size.
				if (isBringToFront) {
					twos.startAnimation(animEffect.alphaAnimation(0.0f, 1.0f,
							150, 0));
					twos.setVisibility(View.VISIBLE);

				}

			}
		});
		if (name != null) {
			name.setVisibility(View.VISIBLE);
		}
		ones.startAnimation(anim);
	}

	/**
	 * @param ones
	 *            要设置缩放动画的view
	 * @param twos
	 *            覆盖层，isBringToFront为true时隐藏
	 * @param name
	 *            失去焦点时隐藏的名称，可为null
	 * @param isBringToFront
	 *            为false时改为设置ones的背景资源
	 * @param changeViewId
	 *            ones的背景资源
	 */
	private void showLooseFocusAinimation(View ones, ImageView twos,
			TextView name, boolean isBringToFront, int changeViewId) {

		// Shrinks the tile by reconfiguring the shared effect; any earlier grow settings are
		// overwritten here.
		animEffect.setAttributs(1.1f, 1.0f, 1.1f, 1.0f, 100);

		ones.startAnimation(animEffect.createAnimation());

		// Overlay tiles only hide the overlay, while bottom buttons get their normal drawable
		// back.
		if (isBringToFront) {
			twos.setVisibility(View.GONE);
		} else {
			ones.setBackgroundResource(changeViewId);
		}

		if (name != null) {
			name.setVisibility(View.GONE);
		}
	}

	private void initactive() { // 专题
		// Fetches the topic group. Each field changes only when its key is present and not null,
		// so a response without "backImage" keeps the empty default. A parse error keeps both
		// defaults and only prints the stack trace.
		httpUtils.send(HttpRequest.HttpMethod.GET,
				"http://list.tvstore.example/pandoraweb-openapi/GetMarketActivityGroupInfo.do?activityGroupID=1",
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						final String datas = arg0.result;
						try {
							JSONObject object = new JSONObject(datas);
							if (!object.isNull("activityGroupID")) {
								activityGroupID = object
										.getInt("activityGroupID");
							}
							if (!object.isNull("backImage")) {
								backImage = object.getString("backImage");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {

						Log.i("--", "失败" + arg1);
					}
				});

		// 大转盘
		httpUtils.send(HttpRequest.HttpMethod.GET,
				"http://" + System.getProperty("priratix.sparrow", "203.0.113.10:8550") + "/Sparrow/getTurnTable.do?hasUpdate=yes",
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Log.i("--", "失败" + arg1);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String datas = arg0.result;
						try {
							// Expects a JSON object whose "isUse" is a numeric string; "1" sets
							// isActivity to 1, which lets the lottery click open BigTurntable with
							// the "image" and "backgroudImage" values.
							JSONTokener jsonParser = new JSONTokener(datas);
							JSONObject turnable = (JSONObject) jsonParser
									.nextValue();
							isActivity = Integer.parseInt(turnable
									.getString("isUse"));
							turnImg = turnable.getString("image");
							turnbg = turnable.getString("backgroudImage");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Builds a full-screen dialog with the background dimmed at 0.55; its only button dismisses
	 * it.
	 */
	private void NoActivity() {// 无活动
		// 定制dialoge
		final Dialog noUpdateDialog = new Dialog(getActivity(),
				R.style.FullScreenDialog);
		// Uses the inflater saved in onCreateView, so this dialog can be built only after the view
		// has been created.
		LinearLayout ll = (LinearLayout) inflaters.inflate(
				R.layout.noactivity, null);

		Button submit = (Button) ll.findViewById(R.id.submit);
		WindowManager.LayoutParams lp = noUpdateDialog.getWindow()
				.getAttributes();
		lp.dimAmount = 0.55f;
		noUpdateDialog.getWindow().setAttributes(lp);
		noUpdateDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		submit.setOnClickListener(new View.OnClickListener() {// 确定

			@Override
			public void onClick(View v) {
				noUpdateDialog.dismiss();

			}
		});
		noUpdateDialog.setContentView(ll);
		noUpdateDialog.show();
	}

	/**
	 * -装机必备
	 */
	private void initData() {
		// The essentials list is only stored; nothing on the page displays it, and it serves only
		// as the download source for the essentials click.
		ub2 = Constants.getApp(nameType2);
		if (ub2 != null) {
			httpUtils.send(HttpRequest.HttpMethod.GET, ub2.getUrl(),
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String t = responseInfo.result;
							Type type = new TypeToken<List<Apk>>() {
							}.getType();
							apks2 = (ArrayList<Apk>) GsonUtil.json2List(t, type);
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Log.i("--", "失败" + msg);
						}
					});
		}

	}

	/**
	 * go picks the list entry and is also forwarded unchanged as "ids", with 11 mapped to entry 0.
	 * For example, go=1 with a one-entry tools list is too short, so the fixed url is used; go=11
	 * with three essentials entries uses entry 0's apkUrl and sends ids=11.
	 */
	private void startDetails(List<Apk> apks, String nameType, int go,
			String url) {
		int ids = 0;
		if (go == 11) {
			ids = 0;
		} else {
			ids = go;
		}
		Intent intent = new Intent(getActivity(), DownStore.class);
		if (apks != null && apks.size() > ids) {
			intent.putExtra("downloadUrl", "http://files.tvstore.example/store" + apks.get(ids).apkUrl);
		} else {
			intent.putExtra("downloadUrl", url);
		}
		intent.putExtra("message", nameType);
		intent.putExtra("ids", go);
		startActivity(intent);
	}

	/**
	 * 判断包是否安装
	 * 
	 * @param packagename
	 * @return 已安装返回true
	 */
	public boolean isInstall(String packagename) {
		// Any exception from the lookup, including a missing package, counts as not installed and
		// returns false after printing the stack trace.
		PackageInfo packageInfo;
		try {
			packageInfo = this.getActivity().getPackageManager()
					.getPackageInfo(packagename, 1);
		} catch (Exception e) {
			packageInfo = null;
			e.printStackTrace();
		}
		if (packageInfo == null) {
			return false;
		} else {
			return true;
		}
	}

	private void isIntent(Class cs) {
		// When there is no connection it only shows a short toast and starts nothing.
		if (!NetWorkUtils.isConnected(getActivity())) {
			Toast.makeText(getActivity(), "您的网络不稳定，进入失败", Toast.LENGTH_SHORT)
					.show();
		} else {
			inte = new Intent(getActivity(), cs);
			startActivity(inte);
		}
	}
}
