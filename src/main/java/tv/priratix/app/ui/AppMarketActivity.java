/*
 * Builds a TV-style app market screen as a support Fragment: onCreateView inflates the layout,
 * initUI binds thirteen clickable image tiles with their frames, highlight images and four ad
 * captions, and getData fills them with pictures. The four ad slots are filled asynchronously from
 * a JSON list fetched over HTTP into apkGroupInfos. The category tiles get their image paths
 * synchronously from MyApplication.hashLoge. Focus changes scale the focused tile and fade in its
 * highlight through one shared ScaleAnimEffect, and clicks log an analytics event and open
 * AllAppActivity, ChartApp or AppDetails. The three placeholder bitmaps decoded in initUI belong
 * to this fragment and are recycled in onDestroy.
 */
package tv.priratix.app.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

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

import tv.priratix.app.tabmain.AllAppActivity;
import tv.priratix.app.R;
import tv.priratix.app.config.Apk;
import tv.priratix.app.config.Apkg;
import tv.priratix.app.application.MyApplication;
import tv.priratix.app.utils.GsonUtil;
import tv.priratix.app.view.ScaleAnimEffect;
import tv.priratix.app.utils.StringUtil;

/**
 * Serves as the single focus and click listener for every tile, dispatching by view id in
 * onFocusChange and onClick.
 */
public class AppMarketActivity extends Fragment implements
		View.OnFocusChangeListener, View.OnClickListener {

	/**
	 * Root of the inflated layout; every findViewById in initUI goes through it, so it must be set
	 * before initUI runs.
	 */
	private View mview;
	/**
	 * Wrappers for the three category tiles and four ad slots; showOnFocusAnimation brings the
	 * focused one to the front so its enlarged image draws over its neighbours.
	 */
	private FrameLayout new_fl, need_fl, active_fl, adv1_fl, adv2_fl, adv3_fl,
			adv4_fl;
	/**
	 * Highlight images shown only while the matching tile has focus: faded in after the grow
	 * animation ends, hidden at once on focus loss.
	 */
	private ImageView new_bg, need_bg, active_bg, adv1_bg, adv2_bg, adv3_bg,
			adv4_bg;
	/**
	 * Focusable, clickable tiles: the first three take images from hashLoge, adv1 to adv4 take
	 * images from the downloaded ad list.
	 */
	private ImageView new1, need1, active1, adv1, adv2, adv3, adv4;

	/**
	 * Shared loader whose default loading image is reconfigured between batches of display calls,
	 * so each batch uses whichever placeholder was set last.
	 */
	private BitmapUtils bitmapUtils;
	private HttpUtils httpUtils;

	/**
	 * Captions for ad slots 1 to 4, filled from content_name and made visible only while their
	 * slot has focus.
	 */
	private TextView appName1, appName2, appName3, appName4;
	/**
	 * Placeholders decoded in initUI and recycled in clean: bitmaping2 for the first three
	 * category tiles, bitmaping1 for the soft_app tiles, loadingBitmapAD for the ad slots.
	 */
	private Bitmap bitmaping1, bitmaping2, loadingBitmapAD;

	/**
	 * Frame, highlight and image for the six soft_app tiles, wired the same way as the category
	 * tiles.
	 */
	private FrameLayout app1_fl, app2_fl, app3_fl, app4_fl, app5_fl, app6_fl;
	private ImageView app1bg, app2bg, app3bg, app4bg, app5bg, app6bg;
	private ImageView app1big, app2big, app3big, app4big, app5big, app6big;
	private List<Apk> apks;
	/**
	 * Parsed ad list; it stays null until a request succeeds, which is why every ad click checks
	 * it and its size first.
	 */
	private List<Apkg> apkGroupInfos;
	private Intent adIntent;

	/**
	 * Last content_name written to a caption; each filled ad slot overwrites it.
	 */
	private String name = null;
	/**
	 * One animation builder shared by all tiles, so its attributes are set immediately before each
	 * createAnimation call.
	 */
	private ScaleAnimEffect animEffect = new ScaleAnimEffect();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mview = inflater.inflate(R.layout.appmarket_fragment, null);
		bitmapUtils = new BitmapUtils(getActivity());
		httpUtils = new HttpUtils();
		// initUI must run before getData, because getData displays into the views and uses the
		// placeholders that initUI sets up.
		initUI(); // 初始化视图
		getData(); // 请求数据
		return mview;
	}

	/**
	 * Starts the ad request, which returns without waiting, then fills the category tiles
	 * synchronously. The success callback normally runs after this method has returned, so its
	 * configDefaultLoadingImage call is the placeholder setting left on bitmapUtils afterwards.
	 */
	private void getData() {
		httpUtils.send(
				HttpRequest.HttpMethod.GET,
				"http://list.appstore.example/pandoraweb-openapi/androidData/findMarketDataByChannel2014/647/1/1",
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The anonymous TypeToken passes the full List<Apkg> type to
						// GsonUtil.json2List, which a plain class literal cannot express because
						// of generic erasure.
						Type type = new TypeToken<List<Apkg>>() {
						}.getType();
						apkGroupInfos = (ArrayList<Apkg>) GsonUtil
								.json2List(responseInfo.result, type);
						if (!StringUtil.empty(responseInfo.result)) {
							if (apkGroupInfos != null && apkGroupInfos.size() > 0) {
								// Applies only to the ad displays below; the category tiles were
								// already queued with their own placeholders.
								bitmapUtils
										.configDefaultLoadingImage(loadingBitmapAD);
								// Only indices 0 to 3 map to adv1 to adv4 and appName1 to
								// appName4; further entries fall to default and are ignored. A
								// null entry or an empty image_url leaves that slot and caption
								// unchanged. For example, a three-entry list fills slots 1 to 3
								// and leaves slot 4 as laid out.
								for (int i = 0; i < apkGroupInfos.size(); i++) {
									switch (i) {
									case 0:
										if (apkGroupInfos.get(i) != null
												&& !TextUtils
														.isEmpty(apkGroupInfos
																.get(i).image_url)) {
											// image_url is appended directly to the file-host
											// prefix with no separator added, so the stored path
											// must carry its own leading slash.
											bitmapUtils.display(
													adv1,
													"http://file.appstore.example/files"
															+ apkGroupInfos.get(i).image_url);
											name = apkGroupInfos.get(i).content_name;
											appName1.setText(name);
										}
										break;
									case 1:
										if (apkGroupInfos.get(i) != null
												&& !TextUtils
														.isEmpty(apkGroupInfos
																.get(i).image_url)) {
											bitmapUtils.display(
													adv2,
													"http://file.appstore.example/files"
															+ apkGroupInfos.get(i).image_url);
											name = apkGroupInfos.get(i).content_name;
											appName2.setText(name);
										}
										break;
									case 2:
										if (apkGroupInfos.get(i) != null
												&& !TextUtils
														.isEmpty(apkGroupInfos
																.get(i).image_url)) {
											bitmapUtils.display(
													adv3,
													"http://file.appstore.example/files"
															+ apkGroupInfos.get(i).image_url);
											name = apkGroupInfos.get(i).content_name;
											appName3.setText(name);
										}
										break;
									case 3:
										if (apkGroupInfos.get(i) != null
												&& !TextUtils
														.isEmpty(apkGroupInfos
																.get(i).image_url)) {
											bitmapUtils.display(
													adv4,
													"http://file.appstore.example/files"
															+ apkGroupInfos.get(i).image_url);
											name = apkGroupInfos.get(i).content_name;
											appName4.setText(name);
										}
										break;
									default:
										break;
									}
								}
							}
						}
					}

					// Failures are ignored: the ad slots keep their layout images and captions,
					// and apkGroupInfos keeps its previous value, which is null on a first load.
					@Override
					public void onFailure(HttpException error, String msg) {

					}
				});

		// The first three category tiles use bitmaping2 as their placeholder; the repeated call
		// inside the next block sets the same value again.
		bitmapUtils.configDefaultLoadingImage(bitmaping2);

		// Each tile reads its image path from the shared hashLoge map by a fixed key; a missing
		// key yields null, and that tile keeps its layout image.
		String son = MyApplication.hashLoge.get("系统工具");
		if (son != null) {
			bitmapUtils.configDefaultLoadingImage(bitmaping2);
			bitmapUtils.display(new1, "http://file.appstore.example/files" + son);
		}

		String system = MyApplication.hashLoge.get("音乐mv");
		if (system != null) {
			bitmapUtils.display(need1, "http://file.appstore.example/files" + system);
		}

		String sport = MyApplication.hashLoge.get("运动健身");
		if (sport != null) {
			bitmapUtils.display(active1, "http://file.appstore.example/files" + sport);
		}

		// The soft_app tiles use bitmaping1 as their placeholder. Only app1big to app5big are
		// loaded here, so app6big keeps its layout image.
		bitmapUtils.configDefaultLoadingImage(bitmaping1);

		String music = MyApplication.hashLoge.get("旅游购物");
		if (music != null) {
			bitmapUtils.display(app1big, "http://file.appstore.example/files" + music);
		}

		String life = MyApplication.hashLoge.get("美食健康");
		if (life != null) {
			bitmapUtils.display(app2big, "http://file.appstore.example/files" + life);
		}

		String study = MyApplication.hashLoge.get("教育学习");
		if (study != null) {
			bitmapUtils.display(app3big, "http://file.appstore.example/files" + study);
		}

		String news = MyApplication.hashLoge.get("新闻图片");
		if (news != null) {
			bitmapUtils.display(app4big, "http://file.appstore.example/files" + news);
		}
		String plays = MyApplication.hashLoge.get("生活服务");
		if (plays != null) {
			bitmapUtils.display(app5big, "http://file.appstore.example/files" + plays);
		}

	}

	/**
	 * Binds all views and decodes the placeholders. This fragment is registered as focus and click
	 * listener on the thirteen tile images only; frames, highlights and captions are only animated
	 * or toggled, never listened to.
	 */
	private void initUI() {
		appName1 = (TextView) mview.findViewById(R.id.appName1);
		appName2 = (TextView) mview.findViewById(R.id.appName2);
		appName3 = (TextView) mview.findViewById(R.id.appName3);
		appName4 = (TextView) mview.findViewById(R.id.appName4);

		bitmaping1 = BitmapFactory.decodeResource(getResources(),
				R.drawable.market_bg);
		bitmaping2 = BitmapFactory.decodeResource(getResources(),
				R.drawable.catdetail_btnbg);
		loadingBitmapAD = BitmapFactory.decodeResource(getResources(),
				R.drawable.recommend_adv_loading);

		new1 = (ImageView) mview.findViewById(R.id.market1);
		need1 = (ImageView) mview.findViewById(R.id.market2);
		active1 = (ImageView) mview.findViewById(R.id.market3);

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

		adv1 = (ImageView) mview.findViewById(R.id.am_recommendadv1);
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

		app1big = (ImageView) mview.findViewById(R.id.soft_app1);
		app2big = (ImageView) mview.findViewById(R.id.soft_app2);
		app3big = (ImageView) mview.findViewById(R.id.soft_app3);
		app4big = (ImageView) mview.findViewById(R.id.soft_app4);
		app5big = (ImageView) mview.findViewById(R.id.soft_app5);
		app6big = (ImageView) mview.findViewById(R.id.soft_app6);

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

	/**
	 * Closes the analytics page session opened in onResume, named by this class's simple name, so
	 * sessions track the fragment's visibility.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(getActivity());
	}

	/**
	 * Opens the analytics page session that onPause closes.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Any exception from clean is printed and swallowed so it does not escape onDestroy.
		try {
			clean();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Recycles each placeholder only when it is present and not yet recycled, then nulls the
	 * field, so a second call does nothing. It is synchronized on the fragment so two callers
	 * cannot recycle the same bitmap at once.
	 */
	public synchronized void clean() {
		if (loadingBitmapAD != null && !loadingBitmapAD.isRecycled()) {
			loadingBitmapAD.recycle();
			loadingBitmapAD = null;
		}

		if (bitmaping1 != null && !bitmaping1.isRecycled()) {
			bitmaping1.recycle();
			bitmaping1 = null;
		}
		if (bitmaping2 != null && !bitmaping2.isRecycled()) {
			bitmaping2.recycle();
			bitmaping2 = null;
		}
	}

	/**
	 * Dispatches by view id to grow or shrink the matching tile. Ad slots also pass their caption,
	 * so it shows and hides with the tile. Ids without a case are ignored.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.market1:
			if (hasFocus) {

				// Only market1 also reports to the application manager when it gains focus; no
				// other tile does this.
				MyApplication.getinstance().getManager()
						.SetObjectNum("fmodulerecommend");
				showOnFocusAnimation(new1, new_bg, new_fl, null);
			} else {
				showLooseFocusAinimation(new1, new_bg, null);
			}
			break;
		case R.id.market2:
			if (hasFocus) {
				showOnFocusAnimation(need1, need_bg, need_fl, null);
			} else {
				showLooseFocusAinimation(need1, need_bg, null);
			}
			break;
		case R.id.am_recommendadv1: // 广告1
			if (hasFocus) {
				showOnFocusAnimation(adv1, adv1_bg, adv1_fl, appName1);
			} else {
				showLooseFocusAinimation(adv1, adv1_bg, appName1);
			}
			break;
		case R.id.market3:
			if (hasFocus) {
				showOnFocusAnimation(active1, active_bg, active_fl, null);
			} else {
				showLooseFocusAinimation(active1, active_bg, null);
			}
			break;
		case R.id.soft_app1:
			if (hasFocus) {
				showOnFocusAnimation(app1big, app1bg, app1_fl, null);
			} else {
				showLooseFocusAinimation(app1big, app1bg, null);
			}
			break;
		case R.id.recommendadv2: // 广告2
			if (hasFocus) {
				showOnFocusAnimation(adv2, adv2_bg, adv2_fl, appName2);
			} else {
				showLooseFocusAinimation(adv2, adv2_bg, appName2);
			}
			break;
		case R.id.soft_app3:
			if (hasFocus) {
				showOnFocusAnimation(app3big, app3bg, app3_fl, null);
			} else {
				showLooseFocusAinimation(app3big, app3bg, null);
			}
			break;
		case R.id.recommendadv3: // 广告3
			if (hasFocus) {
				showOnFocusAnimation(adv3, adv3_bg, adv3_fl, appName3);
			} else {
				showLooseFocusAinimation(adv3, adv3_bg, appName3);
			}
			break;

		case R.id.soft_app4:
			if (hasFocus) {
				showOnFocusAnimation(app4big, app4bg, app4_fl, null);
			} else {
				showLooseFocusAinimation(app4big, app4bg, null);
			}
			break;
		case R.id.recommendadv4: // 广告4
			if (hasFocus) {
				showOnFocusAnimation(adv4, adv4_bg, adv4_fl, appName4);
			} else {
				showLooseFocusAinimation(adv4, adv4_bg, appName4);
			}
			break;

		case R.id.soft_app6:
			if (hasFocus) {
				showOnFocusAnimation(app6big, app6bg, app6_fl, null);
			} else {
				showLooseFocusAinimation(app6big, app6bg, null);
			}
			break;
		case R.id.soft_app2:
			if (hasFocus) {
				showOnFocusAnimation(app2big, app2bg, app2_fl, null);
			} else {
				showLooseFocusAinimation(app2big, app2bg, null);
			}
			break;
		case R.id.soft_app5:
			if (hasFocus) {
				showOnFocusAnimation(app5big, app5bg, app5_fl, null);
			} else {
				showLooseFocusAinimation(app5big, app5bg, null);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Logs an analytics event named per tile, then opens a screen. Category and soft_app tiles
	 * start AllAppActivity with an integer How extra from 11 to 18. soft_app6 instead starts
	 * ChartApp, and ad slots start AppDetails with the matching Apkg.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.market1:// 子教育Sonstudy
			MobclickAgent.onEvent(getActivity(), "Sonstudy");
			Intent intson = new Intent(getActivity(), AllAppActivity.class);
			intson.putExtra("How", 11);
			startActivity(intson);
			break;
		case R.id.market2: // 系统工具Systemtool
			MobclickAgent.onEvent(getActivity(), "Systemtool");
			Intent systemUtils = new Intent(getActivity(), AllAppActivity.class);
			systemUtils.putExtra("How", 12);
			startActivity(systemUtils);
			break;
		case R.id.am_recommendadv1:
			MobclickAgent.onEvent(getActivity(), "Soft_adone");
			// Ad slot n reads apkGroupInfos.get(n-1) and needs size() greater than n-1. Before the
			// data arrives, or with a shorter list, the event is still logged but no screen opens.
			// For example, with two entries slot 3 checks size() > 2, which fails.
			if (apkGroupInfos != null && apkGroupInfos.size() > 0
					&& apkGroupInfos.get(0) != null) {
				int random;
				// click_times is unboxed into random when present; if it is null, the fixed
				// fallback 22 is sent instead.
				if (apkGroupInfos.get(0).click_times != null) {
					random = apkGroupInfos.get(0).click_times;
				} else
					random = 22;
				// adIntent is replaced on every ad click. The Apkg travels as an extra, so
				// putExtra must accept it as a serializable or parcelable value.
				adIntent = new Intent(getActivity(), AppDetails.class);
				adIntent.putExtra("apk", apkGroupInfos.get(0));
				adIntent.putExtra("Tag", 1);
				adIntent.putExtra("random", random);
				adIntent.putExtra("secondname", "软件广告位1");
				startActivity(adIntent);
			}
			break;
		case R.id.market3:// 运动健身Sportbody
			MobclickAgent.onEvent(getActivity(), "Sportbody");
			Intent intsport = new Intent(getActivity(), AllAppActivity.class);
			intsport.putExtra("How", 13);
			startActivity(intsport);
			break;
		case R.id.soft_app1:
			MobclickAgent.onEvent(getActivity(), "Musicpic");
			Intent apint1 = new Intent(getActivity(), AllAppActivity.class);
			apint1.putExtra("How", 14);
			startActivity(apint1);
			break;
		case R.id.recommendadv2:
			MobclickAgent.onEvent(getActivity(), "Soft_adtwo");
			if (apkGroupInfos != null && apkGroupInfos.size() > 1
					&& apkGroupInfos.get(1) != null) {
				int random;
				if (apkGroupInfos.get(1).click_times != null) {
					random = apkGroupInfos.get(1).click_times;
				} else
					random = 22;
				adIntent = new Intent(getActivity(), AppDetails.class);
				adIntent.putExtra("apk", apkGroupInfos.get(1));
				adIntent.putExtra("Tag", 1);
				adIntent.putExtra("random", random);
				adIntent.putExtra("secondname", "软件广告位2");
				startActivity(adIntent);
			}
			break;
		case R.id.soft_app3:
			MobclickAgent.onEvent(getActivity(), "Educationgstu");
			Intent intstudent = new Intent(getActivity(), AllAppActivity.class);
			intstudent.putExtra("How", 16);
			startActivity(intstudent);
			break;
		case R.id.recommendadv3:
			MobclickAgent.onEvent(getActivity(), "Soft_adthree");
			if (apkGroupInfos != null && apkGroupInfos.size() > 2
					&& apkGroupInfos.get(2) != null) {
				int random;
				if (apkGroupInfos.get(2).click_times != null) {
					random = apkGroupInfos.get(2).click_times;
				} else
					random = 22;
				adIntent = new Intent(getActivity(), AppDetails.class);
				adIntent.putExtra("apk", apkGroupInfos.get(2));
				adIntent.putExtra("Tag", 1);
				adIntent.putExtra("random", random);
				adIntent.putExtra("secondname", "软件广告位3");
				startActivity(adIntent);
			}
			break;
		case R.id.soft_app4:
			MobclickAgent.onEvent(getActivity(), "News");
			Intent news = new Intent(getActivity(), AllAppActivity.class);
			news.putExtra("How", 17);
			startActivity(news);
			break;
		case R.id.recommendadv4:
			MobclickAgent.onEvent(getActivity(), "Soft_adfour");
			if (apkGroupInfos != null && apkGroupInfos.size() > 3
					&& apkGroupInfos.get(3) != null) {
				int random;
				if (apkGroupInfos.get(3).click_times != null) {
					random = apkGroupInfos.get(3).click_times;
				} else
					random = 22;
				adIntent = new Intent(getActivity(), AppDetails.class);
				adIntent.putExtra("apk", apkGroupInfos.get(3));
				adIntent.putExtra("Tag", 1);
				adIntent.putExtra("random", random);
				adIntent.putExtra("secondname", "软件广告位4");
				startActivity(adIntent);
			}
			break;
		// Unlike the other soft_app tiles, this one opens ChartApp with types and secondname
		// extras instead of AllAppActivity with How.
		case R.id.soft_app6:
			MobclickAgent.onEvent(getActivity(), "Soft_rank");
			Intent apint6 = new Intent(getActivity(), ChartApp.class);
			apint6.putExtra("types", 333);
			apint6.putExtra("secondname", "smoduleappsystem");
			startActivity(apint6);
			break;
		case R.id.soft_app2:
			MobclickAgent.onEvent(getActivity(), "Liftdaily");
			Intent lifes = new Intent(getActivity(), AllAppActivity.class);
			lifes.putExtra("How", 15);
			startActivity(lifes);
			break;
		case R.id.soft_app5:
			MobclickAgent.onEvent(getActivity(), "Tryplay");
			Intent others = new Intent(getActivity(), AllAppActivity.class);
			others.putExtra("How", 18);
			startActivity(others);
			break;
		default:
			break;
		}
	}

	/**
	 * Brings the frame forward, starts the grow animation on the tile and shows the caption at
	 * once if one is given. The highlight fades in only after the grow ends. The 1f-to-1.1f
	 * attributes with 100L must be set right before createAnimation because animEffect is shared
	 * with the shrink path.
	 */
	private void showOnFocusAnimation(final ImageView ones,
			final ImageView twos, FrameLayout fl, final TextView name) {
		fl.bringToFront();
		animEffect.setAttributs(1f, 1.1f, 1f, 1.1f, 100L);
		Animation anim = animEffect.createAnimation();
		// The listener captures twos so the highlight fades in from 0f to 1f over 150L only once
		// the scale animation has finished.
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				twos.startAnimation(animEffect.alphaAnimation(0f, 1f, 150L, 0L));
				twos.setVisibility(View.VISIBLE);
			}
		});
		if (name != null) {
			name.setVisibility(View.VISIBLE);
		}
		ones.startAnimation(anim);
	}

	/**
	 * Reverses the grow with 1.1f-to-1f attributes on the same shared animEffect. The highlight
	 * and caption are hidden immediately rather than after the shrink finishes.
	 */
	private void showLooseFocusAinimation(ImageView ones, ImageView twos,
			TextView name) {
		animEffect.setAttributs(1.1f, 1f, 1.1f, 1f, 100L);
		ones.startAnimation(animEffect.createAnimation());
		twos.setVisibility(View.GONE);
		if (name != null) {
			name.setVisibility(View.GONE);
		}
	}

}
