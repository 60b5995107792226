/*
 * Builds a TV-style home page of focusable tiles: three fixed entry tiles, four advert tiles and
 * six recommended-app tiles, all filled from network data and local lookups. onCreateView inflates
 * the layout, initUI finds every view and registers this fragment as the shared focus and click
 * listener, and initData2 starts two asynchronous GET requests whose callbacks fill the app and
 * advert tiles. The parsed lists are kept in fields so that onClick can later open a detail screen
 * for the matching entry. One shared ScaleAnimEffect and one shared BitmapUtils are reconfigured
 * before each use, so the order of configure-then-use calls matters. Placeholder bitmaps decoded
 * in initUI are recycled in clean when the fragment is destroyed.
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

import tv.priratix.app.R;
import tv.priratix.app.api.Constants;
import tv.priratix.app.config.Apk;
import tv.priratix.app.config.Apkg;
import tv.priratix.app.config.UrlBean;
import tv.priratix.app.application.MyApplication;
import tv.priratix.app.utils.GsonUtil;
import tv.priratix.app.view.ScaleAnimEffect;
import tv.priratix.app.utils.StringUtil;

/**
 * 亲子
 * 
 */
public class ManageApp extends Fragment implements View.OnClickListener,View.OnFocusChangeListener {
	/**
	 * Root view inflated in onCreateView; initUI looks up every child view through it, so it must
	 * be set first.
	 */
	private View mview;
	/**
	 * Key passed to Constants.getApp to obtain the URL for the six recommended apps; set in
	 * onCreateView before initData2 reads it.
	 */
	private String nameType;//亲子
	/**
	 * One client is used for both requests in initData2; its callbacks arrive after onCreateView
	 * has returned.
	 */
	private HttpUtils httpUtils;
	/**
	 * Shared image loader; its default loading image is switched by configDefaultLoadingImage
	 * before each group of display calls, so whichever placeholder was set last applies.
	 */
	private BitmapUtils bitmapUtils;
	// 广告列表
	private List<Apkg> advertList;
	/**
	 * Parsed recommended-app list; stays null until the app request succeeds, which is why onClick
	 * null-checks it before indexing.
	 */
	private List<Apk> apks;
	/**
	 * Reused for every advert click and overwritten each time; it holds nothing between clicks
	 * that later code reads.
	 */
	private Intent intad;
	
	/**
	 * Three fixed entry tiles followed by the four advert image tiles; each pairs by position with
	 * the same-named _bg and _fl fields below.
	 */
	private ImageView new1,need1,active1,adv1,adv2,adv3,adv4;
	private ImageView new_bg,need_bg,active_bg,adv1_bg,adv2_bg,adv3_bg,adv4_bg;
	private FrameLayout new_fl,need_fl,active_fl,adv1_fl,adv2_fl,adv3_fl,adv4_fl;
	/**
	 * Focusable, clickable app tiles; focus and click ids are matched against these, while the
	 * icons are drawn into app1 to app6.
	 */
	private ImageView app1big,app2big,app3big,app4big,app5big,app6big;
	/**
	 * Icon targets for the app request; their ids end in _bg in the layout even though they
	 * receive the icon image.
	 */
	private ImageView app1, app2, app3, app4, app5, app6;
	private ImageView app1bg, app2bg, app3bg, app4bg, app5bg, app6bg;
	private FrameLayout app1_fl, app2_fl, app3_fl, app4_fl, app5_fl, app6_fl;
	private TextView app1name, app2name, app3name, app4name, app5name, app6name;
	private TextView app1class, app2class, app3class, app4class, app5class, app6class;
	/**
	 * Scratch value written in the advert loop; after the loop it holds the content_name of the
	 * last advert shown.
	 */
	private String name = null;
	private TextView tvName1, tvName2, tvName3, tvName4;
	// 集合框动画
	private ScaleAnimEffect animEffect = new ScaleAnimEffect();
	// 图片缓存
	private Bitmap loadingBitmapAD = null;
	/**
	 * Placeholder for app icons; decoded in initUI and recycled in clean.
	 */
	private Bitmap loadingBitmap = null;
	/**
	 * Result of Constants.getApp; when null, initData2 skips the app request entirely.
	 */
	private UrlBean urlBean = null;
	/**
	 * Placeholder used for the two entry-tile logos loaded at the end of initData2.
	 */
	private Bitmap videoBitmap1 = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Views must exist before initUI runs, and initUI must run before initData2 because the
		// callbacks display into fields initUI assigns.
		mview = inflater.inflate(R.layout.parenting_fragment, null);
		httpUtils = new HttpUtils();
		bitmapUtils = new BitmapUtils(getActivity());
		nameType = "亲子6个推荐应用";
		initUI();

		initData2();
		return mview;
	}

	/**
	 * @Description: 初始化UI
	 */
	private void initUI() {
		tvName1 = (TextView) mview.findViewById(R.id.tvName1);
		tvName2 = (TextView) mview.findViewById(R.id.tvName2);
		tvName3 = (TextView) mview.findViewById(R.id.tvName3);
		tvName4 = (TextView) mview.findViewById(R.id.tvName4);
		
		
		// Placeholders are decoded here so they exist before initData2 passes them to
		// configDefaultLoadingImage.
		loadingBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.icon);
		loadingBitmapAD = BitmapFactory.decodeResource(getResources(),R.drawable.recommend_adv_loading);
		videoBitmap1 = BitmapFactory.decodeResource(getResources(),R.drawable.catdetail_btnbg);
		//控件
		new1 = (ImageView) mview.findViewById(R.id.son_stu);
		need1 = (ImageView) mview.findViewById(R.id.son_youxi);
		active1 = (ImageView) mview.findViewById(R.id.son_paihang);
		
		//FrameLayout
		new_fl = (FrameLayout) mview.findViewById(R.id.recommend_new_fl);
		need_fl = (FrameLayout) mview.findViewById(R.id.recommend_need_fl);
		active_fl = (FrameLayout) mview.findViewById(R.id.recommend_active_fl);
		
		//Bg
		new_bg = (ImageView) mview.findViewById(R.id.recommend_new_bg);
		need_bg = (ImageView) mview.findViewById(R.id.recommend_need_bg);
		active_bg = (ImageView) mview.findViewById(R.id.recommend_active_bg);
		
		//监听
		new1.setOnFocusChangeListener(this);
		need1.setOnFocusChangeListener(this);
		active1.setOnFocusChangeListener(this);
		new1.setOnClickListener(this);
		need1.setOnClickListener(this);
		active1.setOnClickListener(this);

		//广告
		adv1 = (ImageView) mview.findViewById(R.id.tl_recommendadv1);
		adv2 = (ImageView) mview.findViewById(R.id.tl_recommendadv2);
		adv3 = (ImageView) mview.findViewById(R.id.tl_recommendadv3);
		adv4 = (ImageView) mview.findViewById(R.id.tl_recommendadv4);
		
		//FrameLayout
		adv1_fl = (FrameLayout) mview.findViewById(R.id.recommend_adv1_fl);
		adv2_fl = (FrameLayout) mview.findViewById(R.id.recommend_adv2_fl);
		adv3_fl = (FrameLayout) mview.findViewById(R.id.recommend_adv3_fl);
		adv4_fl = (FrameLayout) mview.findViewById(R.id.recommend_adv4_fl);

		adv1_bg = (ImageView) mview.findViewById(R.id.recommend_adv1_bg);
		adv2_bg = (ImageView) mview.findViewById(R.id.recommend_adv2_bg);
		adv3_bg = (ImageView) mview.findViewById(R.id.recommend_adv3_bg);
		adv4_bg = (ImageView) mview.findViewById(R.id.recommend_adv4_bg);

		//监听
		adv1.setOnFocusChangeListener(this);
		adv2.setOnFocusChangeListener(this);
		adv3.setOnFocusChangeListener(this);
		adv4.setOnFocusChangeListener(this);
		adv1.setOnClickListener(this);
		adv2.setOnClickListener(this);
		adv3.setOnClickListener(this);
		adv4.setOnClickListener(this);

		// app图标
		app1 = (ImageView) mview.findViewById(R.id.recommend_app1_bg);
		app2 = (ImageView) mview.findViewById(R.id.recommend_app2_bg);
		app3 = (ImageView) mview.findViewById(R.id.recommend_app3_bg);
		app4 = (ImageView) mview.findViewById(R.id.recommend_app4_bg);
		app5 = (ImageView) mview.findViewById(R.id.recommend_app5_bg);
		app6 = (ImageView) mview.findViewById(R.id.recommend_app6_bg);

		//Name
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
		
		//设置显示
		app1_fl = (FrameLayout) mview.findViewById(R.id.app1_fl);
		app2_fl = (FrameLayout) mview.findViewById(R.id.app2_fl);
		app3_fl = (FrameLayout) mview.findViewById(R.id.app3_fl);
		app4_fl = (FrameLayout) mview.findViewById(R.id.app4_fl);
		app5_fl = (FrameLayout) mview.findViewById(R.id.app5_fl);
		app6_fl = (FrameLayout) mview.findViewById(R.id.app6_fl);

		//Bg
		app1bg = (ImageView) mview.findViewById(R.id.app1bg);
		app2bg = (ImageView) mview.findViewById(R.id.app2bg);
		app3bg = (ImageView) mview.findViewById(R.id.app3bg);
		app4bg = (ImageView) mview.findViewById(R.id.app4bg);
		app5bg = (ImageView) mview.findViewById(R.id.app5bg);
		app6bg = (ImageView) mview.findViewById(R.id.app6bg);
		
		//实例化
		app1big = (ImageView) mview.findViewById(R.id.recommend_app1);
		app2big = (ImageView) mview.findViewById(R.id.recommend_app2);
		app3big = (ImageView) mview.findViewById(R.id.recommend_app3);
		app4big = (ImageView) mview.findViewById(R.id.recommend_app4);
		app5big = (ImageView) mview.findViewById(R.id.recommend_app5);
		app6big = (ImageView) mview.findViewById(R.id.recommend_app6);

		//监听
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
		// Page tracking uses the class's simple name, so onPageStart in onResume and onPageEnd
		// here refer to the same page; onPause and onResume must stay paired.
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(getActivity());
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Mirrors onPause: the page name started here must match the one ended there.
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(getActivity());
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Any exception from recycling is logged instead of crashing the teardown.
		try {
			clean();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @Description: 数据
	 */
	private void initData2() {
		// A null result only skips the app request; the advert request and the logo lookups below
		// still run.
		urlBean = Constants.getApp(nameType);
		/** 6个推荐应用 **/
		if (urlBean != null) {
			// Sent asynchronously: onSuccess fills the tiles later, and onFailure does nothing,
			// leaving the layout's default content in place.
			httpUtils.send(HttpRequest.HttpMethod.GET, urlBean.getUrl(),new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String jsonApp = responseInfo.result;
							// TypeToken keeps the generic element type so Gson can build Apk
							// objects rather than untyped maps.
							Type type = new TypeToken<List<Apk>>() {}.getType();
							apks = (ArrayList) GsonUtil.json2List(jsonApp, type);
							// A null parse result leaves apks null, and onClick then ignores taps
							// on the app tiles.
							if (apks == null) {
								return;
							}
							// Set just before the icon loads so app icons show the app placeholder
							// rather than whichever image was configured last.
							bitmapUtils.configDefaultLoadingImage(loadingBitmap);
							// Index selects the tile. For example, a list of 4 fills app1 to app4
							// and leaves app5 and app6 unchanged; a list of 8 fills all six and
							// drops items 6 and 7 through the default branch.
							for (int i = 0; i < apks.size(); i++) {
								switch (i) {
								case 0:
									// Null entries are skipped, so that tile keeps its earlier
									// icon and text.
									if (apks.get(0) != null) {
										bitmapUtils.display(app1,"http://file.appstore.example/store" + apks.get(0).apkIconURL);
										app1name.setText(apks.get(0).apkName);
										app1class.setText(apks.get(0).apkCategoryName);
									}
									break;
								case 1:
									if (apks.get(1) != null) {
										bitmapUtils.display(app2,"http://file.appstore.example/store" + apks.get(1).apkIconURL);
										app2name.setText(apks.get(1).apkName);
										app2class.setText(apks.get(1).apkCategoryName);
									}
									break;
								case 2:
									if (apks.get(2) != null) {
										bitmapUtils.display(app3,"http://file.appstore.example/store" + apks.get(2).apkIconURL);
										app3name.setText(apks.get(2).apkName);
										app3class.setText(apks.get(2).apkCategoryName);
									}
									break;
								case 3:
									if (apks.get(3) != null) {
										bitmapUtils.display(app4,"http://file.appstore.example/store" + apks.get(3).apkIconURL);
										app4name.setText(apks.get(3).apkName);
										app4class.setText(apks.get(3).apkCategoryName);
									}
									break;
								case 4:
									if (apks.get(4) != null) {
										bitmapUtils.display(app5,"http://file.appstore.example/store" + apks.get(4).apkIconURL);
										app5name.setText(apks.get(4).apkName);
										app5class.setText(apks.get(4).apkCategoryName);
									}
									break;
								case 5:
									if (apks.get(5) != null) {
										bitmapUtils.display(app6,"http://file.appstore.example/store" + apks.get(5).apkIconURL);
										app6name.setText(apks.get(5).apkName);
										app6class.setText(apks.get(5).apkCategoryName);
									}
									break;
								// Items past index 5 have no tile and are ignored.
								default:
									break;
								}
							}
						}
						@Override
						public void onFailure(HttpException error, String msg) {
						}
					});
		}
		/** 4个广告图 **/
		httpUtils.send(HttpRequest.HttpMethod.GET,"http://list.appstore.example/pandoraweb-openapi/androidData/findMarketDataByChannel2014/647/9/1",
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String jsonAdv = responseInfo.result;
						Type type = new TypeToken<List<Apkg>>() {}.getType();
						advertList = (ArrayList) GsonUtil
								.json2List(jsonAdv, type);
						// Needs a non-null list, non-empty raw text and at least one entry;
						// otherwise no advert tile is touched.
						if (advertList != null && !StringUtil.empty(jsonAdv)
								&& advertList.size() > 0) {
							// Switches the shared loader to the advert placeholder before these
							// loads; the app callback sets its own placeholder independently.
							bitmapUtils.configDefaultLoadingImage(loadingBitmapAD);
							for (int i = 0; i < advertList.size(); i++) {
								switch (i) {
								case 0:
									if (advertList.get(i) != null
											&& !TextUtils.isEmpty(advertList
													.get(i).image_url)) {
										bitmapUtils.display(adv1,"http://file.appstore.example/store" + advertList.get(i).image_url);
										// Only entries that have an image_url get both their image
										// and their caption; entries without one leave the tile
										// and tvName as they were.
										name = advertList.get(i).content_name;
										tvName1.setText(name);
									}
									break;
								case 1:
									if (advertList.get(i) != null
											&& !TextUtils.isEmpty(advertList
													.get(i).image_url)) {
										bitmapUtils.display(adv2,"http://file.appstore.example/store" + advertList.get(i).image_url);
										name = advertList.get(i).content_name;
										tvName2.setText(name);
									}
									break;
								case 2:
									if (advertList.get(i) != null
											&& !TextUtils.isEmpty(advertList
													.get(i).image_url)) {
										bitmapUtils.display(adv3,"http://file.appstore.example/store" + advertList.get(i).image_url);
										name = advertList.get(i).content_name;
										tvName3.setText(name);
									}
									break;
								case 3:
									if (advertList.get(i) != null
											&& !TextUtils.isEmpty(advertList
													.get(i).image_url)) {
										bitmapUtils.display(adv4,"http://file.appstore.example/store" + advertList.get(i).image_url);
										name = advertList.get(i).content_name;
										tvName4.setText(name);
									}
									break;
								default:
									break;
								}
							}
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
		// Runs synchronously while both requests are still pending, so the two logo loads below
		// use this placeholder.
		bitmapUtils.configDefaultLoadingImage(videoBitmap1);
		// Logo paths come from the application-wide map under fixed labels. A null lookup leaves
		// that tile's layout image; active1 is never given a network image here.
		String live = MyApplication.hashLoge.get("亲子互动");
		if (live != null) {
			bitmapUtils.display(new1, "http://file.appstore.example/store" + live);
		}
		String video = MyApplication.hashLoge.get("儿歌故事");
		if (video != null) {
			bitmapUtils.display(need1, "http://file.appstore.example/store" + video);
		}

	}

	/**
	 * Recycles the three placeholders and nulls the fields. The isRecycled and null checks make
	 * repeated calls do nothing, and synchronized keeps two callers from recycling the same bitmap
	 * at once.
	 */
	public synchronized void clean() {
		// Each bitmap is checked separately, so a missing one does not stop the others from being
		// recycled.
		if (loadingBitmapAD != null && !loadingBitmapAD.isRecycled()) {
			loadingBitmapAD.recycle();
			loadingBitmapAD = null;
		}
		if (loadingBitmap != null && !loadingBitmap.isRecycled()) {
			loadingBitmap.recycle();
			loadingBitmap = null;
		}
		if (videoBitmap1 != null && !videoBitmap1.isRecycled()) {
			videoBitmap1.recycle();
			videoBitmap1 = null;
		}

	}

	/**
	 * 焦点监听器
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Each case passes its tile's triple of image, highlight and frame. Gaining focus runs the
		// grow animation and losing it runs the shrink; ids not listed are ignored.
		switch (v.getId()) {
		case R.id.son_stu:
			if (hasFocus) {
				// Gaining focus on this entry tile alone also hands a fixed key to the application
				// manager before animating.
				MyApplication.getinstance().getManager().SetObjectNum("fmodulerecommend");
				showOnFocusAnimation(new1, new_bg, new_fl, null);
			} else {
				showLooseFocusAinimation(new1, new_bg, null);
			}
			break;
		case R.id.son_youxi:
			if (hasFocus) {
				showOnFocusAnimation(need1, need_bg, need_fl, null);
			} else {
				showLooseFocusAinimation(need1, need_bg, null);
			}
			break;
		case R.id.son_paihang:
			if (hasFocus) {
				showOnFocusAnimation(active1, active_bg, active_fl, null);
			} else {
				showLooseFocusAinimation(active1, active_bg, null);
			}
			break;
		case R.id.tl_recommendadv1:
			if (hasFocus) {
				// Only advert tiles pass their caption view, so only they show or hide a name on
				// focus changes.
				showOnFocusAnimation(adv1, adv1_bg, adv1_fl,tvName1);
			} else {
				showLooseFocusAinimation(adv1, adv1_bg, tvName1);
			}
			break;
		case R.id.tl_recommendadv2:
			if (hasFocus) {
				showOnFocusAnimation(adv2, adv2_bg, adv2_fl,tvName2);
			} else {
				showLooseFocusAinimation(adv2, adv2_bg, tvName2);
			}
			break;
		case R.id.tl_recommendadv3:
			if (hasFocus) {
				showOnFocusAnimation(adv3, adv3_bg, adv3_fl,tvName3);
			} else {
				showLooseFocusAinimation(adv3, adv3_bg, tvName3);
			}
			break;
		case R.id.tl_recommendadv4:
			if (hasFocus) {
				showOnFocusAnimation(adv4, adv4_bg, adv4_fl,tvName4);
			} else {
				showLooseFocusAinimation(adv4, adv4_bg, tvName4);
			}
			break;

		case R.id.recommend_app1:
			if (hasFocus) {
				showOnFocusAnimation(app1big, app1bg, app1_fl, null);
			} else {
				showLooseFocusAinimation(app1big, app1bg, null);
			}
			break;
		case R.id.recommend_app2:
			if (hasFocus) {
				showOnFocusAnimation(app2big, app2bg, app2_fl, null);
			} else {
				showLooseFocusAinimation(app2big, app2bg, null);
			}
			break;
		case R.id.recommend_app3:
			if (hasFocus) {
				showOnFocusAnimation(app3big, app3bg, app3_fl, null);
			} else {
				showLooseFocusAinimation(app3big, app3bg, null);
			}
			break;
		case R.id.recommend_app4:
			if (hasFocus) {
				showOnFocusAnimation(app4big, app4bg, app4_fl, null);
			} else {
				showLooseFocusAinimation(app4big, app4bg, null);
			}
			break;
		case R.id.recommend_app5:
			if (hasFocus) {
				showOnFocusAnimation(app5big, app5bg, app5_fl, null);
			} else {
				showLooseFocusAinimation(app5big, app5bg, null);
			}
			break;
		case R.id.recommend_app6:
			if (hasFocus) {
				showOnFocusAnimation(app6big, app6bg, app6_fl, null);
			} else {
				showLooseFocusAinimation(app6big, app6bg, null);
			}
			break;
		}
	}
	
	/**
	 * 点击监听器
	 */
	@Override
	public void onClick(View v) {
			// The analytics event in each case fires before the data guard, so a tap is counted
			// even when no detail screen can be opened.
			switch (v.getId()) {
			case R.id.recommend_app1:
				//友盟统计
				MobclickAgent.onEvent(getActivity(),"Movies_appone");
				// The size check guards the index. With three apps loaded, for example, taps on
				// app4 to app6 open nothing; before the request returns, every tap is ignored.
				if(apks!= null && apks.size() > 0 && apks.get(0)!= null){
					Intent intent5 = new Intent(getActivity(), AppDetails.class);
					// Each app tile sends its list item, a fixed Tag of 10, a random of 0 and a
					// path label naming the tile's position.
					intent5.putExtra("apk", apks.get(0));         //对象（应用信息实体类）
					intent5.putExtra("Tag", 10);				 //Tag【应用】
					intent5.putExtra("random", 0);               //浏览次数
					intent5.putExtra("secondname", "亲子6个推荐应用1");//路径
					startActivity(intent5);
				}
				
				break;
			case R.id.recommend_app2:
				//友盟统计
				MobclickAgent.onEvent(getActivity(),"Movies_apptwo");
				if(apks!= null && apks.size() > 1 && apks.get(1)!= null){		
					Intent intent6 = new Intent(getActivity(), AppDetails.class);
					intent6.putExtra("apk", apks.get(1));         //对象（应用信息实体类）
					intent6.putExtra("Tag", 10);				 //Tag【应用】
					intent6.putExtra("random", 0);               //浏览次数
					intent6.putExtra("secondname", "亲子6个推荐应用2");//路径
					startActivity(intent6);
				}
				
				break;
			case R.id.recommend_app3:
				//友盟统计
				MobclickAgent.onEvent(getActivity(),"Movies_appthree");
				if(apks!= null && apks.size() > 2 && apks.get(2)!= null){
					Intent intent7 = new Intent(getActivity(), AppDetails.class);
					intent7.putExtra("apk", apks.get(2));         //对象（应用信息实体类）
					intent7.putExtra("Tag", 10);				 //Tag【应用】
					intent7.putExtra("random", 0);               //浏览次数
					intent7.putExtra("secondname", "亲子6个推荐应用3");//路径
					startActivity(intent7);
				}
				
				break;
			case R.id.recommend_app4:
				//友盟统计
				MobclickAgent.onEvent(getActivity(),"Movies_appfour");
				if(apks!= null && apks.size() > 3 && apks.get(3)!= null){
					Intent intent8 = new Intent(getActivity(), AppDetails.class);
					intent8.putExtra("apk", apks.get(3));         //对象（应用信息实体类）
					intent8.putExtra("Tag", 10);				 //Tag【应用】
					intent8.putExtra("random", 0);               //浏览次数
					intent8.putExtra("secondname", "亲子6个推荐应用4");//路径
					startActivity(intent8);
				}
				
				break;
			case R.id.recommend_app5:
				//友盟统计
				MobclickAgent.onEvent(getActivity(),"Movies_appfive");
				if(apks!= null && apks.size() > 4 && apks.get(4)!= null){
					Intent intent9 = new Intent(getActivity(), AppDetails.class);
					intent9.putExtra("apk", apks.get(4));         //对象（应用信息实体类）
					intent9.putExtra("Tag", 10);				 //Tag【应用】
					intent9.putExtra("random", 0);               //浏览次数
					intent9.putExtra("secondname", "亲子6个推荐应用5");//路径
					startActivity(intent9);
				}
				
				break;
			case R.id.recommend_app6:
				//友盟统计
				MobclickAgent.onEvent(getActivity(),"Movies_appsix");
				if(apks!= null && apks.size() > 5 && apks.get(5)!= null){
					Intent intent10 = new Intent(getActivity(), AppDetails.class);
					intent10.putExtra("apk", apks.get(5));         //对象（应用信息实体类）
					intent10.putExtra("Tag", 10);				 //Tag【应用】
					intent10.putExtra("random", 0);               //浏览次数
					intent10.putExtra("secondname", "亲子6个推荐应用6");//路径
					startActivity(intent10);
				}
				
				break;
			case R.id.tl_recommendadv1://广告位1
				//友盟统计
				MobclickAgent.onEvent(getActivity(),"Movies_adone");
				// Same guard pattern as the app tiles, but indexed into advertList. The Tag is 1
				// here, and random comes from the entry's click count.
				if (advertList != null && advertList.size() > 0 && advertList.get(0) != null) {
					int random;
					// click_times is boxed and may be null. A value of 57, for example, is sent as
					// 57; a missing value falls back to 22.
					if(advertList.get(0).click_times != null){
						random = advertList.get(0).click_times;
					}else{
						random = 22;
					}
					// Launches the same detail activity used for app tiles; only the extras tell
					// the two sources apart.
					intad = new Intent(getActivity(), AppDetails.class);
					intad.putExtra("apk", advertList.get(0));         //对象（应用信息实体类）
					intad.putExtra("Tag", 1);				 //Tag【广告位】
					intad.putExtra("random", random);               //浏览次数
					intad.putExtra("secondname", "亲子广告位1");//路径
					startActivity(intad);
				}
				break;
			case R.id.tl_recommendadv2://广告位2
				//友盟统计
				MobclickAgent.onEvent(getActivity(),"Movies_adtwo");
				if (advertList != null && advertList.size() > 1 && advertList.get(1) != null) {
					int random;
					if(advertList.get(1).click_times != null){
						random = advertList.get(1).click_times;
					}else{
						random = 22;
					}	
					intad = new Intent(getActivity(), AppDetails.class);
					intad.putExtra("apk", advertList.get(1));         //对象（应用信息实体类）
					intad.putExtra("Tag", 1);				 //Tag【广告位】
					intad.putExtra("random", random);               //浏览次数
					intad.putExtra("secondname", "亲子广告位2");//路径
					startActivity(intad);
				}
				break;	
			case R.id.tl_recommendadv3://广告位3
				//友盟统计
				MobclickAgent.onEvent(getActivity(),"Movies_adthree");
				if (advertList != null && advertList.size() > 2 && advertList.get(2) != null) {
					int random;
					if(advertList.get(2).click_times != null){
						random = advertList.get(2).click_times;
					}else{
						random = 22;
					}	
					intad = new Intent(getActivity(), AppDetails.class);
					intad.putExtra("apk", advertList.get(2));         //对象（应用信息实体类）
					intad.putExtra("Tag", 1);				 //Tag【广告位】
					intad.putExtra("random", random);               //浏览次数
					intad.putExtra("secondname", "亲子广告位3");//路径
					startActivity(intad);
				}
				break;	
			case R.id.tl_recommendadv4://广告位4
				//友盟统计
				MobclickAgent.onEvent(getActivity(),"Movies_adfour");
				if (advertList != null && advertList.size() > 3 && advertList.get(3) != null) {
					int random;
					if(advertList.get(3).click_times != null){
						random = advertList.get(3).click_times;
					}else{
						random = 22;
					}	
					intad = new Intent(getActivity(), AppDetails.class);
					intad.putExtra("apk", advertList.get(3));         //对象（应用信息实体类）
					intad.putExtra("Tag", 1);				 //Tag【广告位】
					intad.putExtra("random", random);               //浏览次数
					intad.putExtra("secondname", "亲子广告位4");//路径
					startActivity(intad);
				}
				break;
				
				/**
				 * 第二层
				 */
			case R.id.son_stu:
				// The first two entry tiles open the same activity and differ only in the How
				// extra (11 or 12).
				MobclickAgent.onEvent(getActivity(),"Lives");
				Intent xietongNumberACT = new Intent(getActivity(), ParentingActivity.class);
				xietongNumberACT.putExtra("How", 11);
				startActivity(xietongNumberACT);
				break;
			case R.id.son_youxi:
				MobclickAgent.onEvent(getActivity(),"Polymerization");
				Intent xietongNumberACT2 = new Intent(getActivity(), ParentingActivity.class);
				xietongNumberACT2.putExtra("How", 12);
				startActivity(xietongNumberACT2);
				break;
			case R.id.son_paihang:
				MobclickAgent.onEvent(getActivity(),"Movies_rank");
				// The third entry tile opens a ranking screen instead, passing a fixed types value
				// and a path label.
				Intent apint6 = new Intent(getActivity(), ChartApp.class);
				apint6.putExtra("types", 444);
				apint6.putExtra("secondname", "smoduleappsystem");
				startActivity(apint6);
				break;
	
			}
	}

	/**
	 * 获取焦点的动画
	 * 
	 * @param ones
	 * @param twos
	 * @param fl
	 * @param name
	 */
	private void showOnFocusAnimation(ImageView ones, final ImageView twos,
			final FrameLayout fl, final TextView name) {

		// Raises the frame so the enlarged tile draws above its neighbours instead of being
		// clipped under them.
		fl.bringToFront();
		// The shared effect is reconfigured on every call, so setAttributs must come before
		// createAnimation. These values are the reverse pair of those in showLooseFocusAinimation.
		animEffect.setAttributs(1.0f, 1.1f, 1.0f, 1.1f, 100L);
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
				// The highlight fades in only after the scale animation ends, so it appears around
				// the tile once it has reached its full size.
				twos.startAnimation(animEffect.alphaAnimation(0f, 1f, 150L, 0L));
				twos.setVisibility(View.VISIBLE);
			}
		});
		// The caption is shown at once, without waiting for the animation to end.
		if (name != null) {
			name.setVisibility(View.VISIBLE);
		}
		ones.startAnimation(anim);
	}

	/**
	 * 失去焦点的动画
	 * 
	 * @param ones
	 * @param twos
	 * @param name
	 */
	private void showLooseFocusAinimation(ImageView ones, ImageView twos,
			TextView name) {

		// Reverses the focus values on the same shared effect; it must be set before
		// createAnimation, or the previous tile's settings would be reused.
		animEffect.setAttributs(1.1f, 1.0f, 1.1f, 1.0f, 100L);
		ones.startAnimation(animEffect.createAnimation());
		// The highlight is hidden immediately, not faded out, while the tile shrinks back.
		twos.setVisibility(View.GONE);
		if (name != null) {
			name.setVisibility(View.GONE);
		}
	}

}
