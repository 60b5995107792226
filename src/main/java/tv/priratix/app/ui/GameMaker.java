/*
 * Builds the game tab of a TV-style screen as a fragment: it inflates a fixed layout, wires focus
 * and click handling onto three entry tiles, four banner tiles and six app tiles, then sends two
 * HTTP requests whose JSON lists fill the banner and app tiles with images and text. The parsed
 * lists are kept in fields so that onClick can later pass the chosen entry to a details screen. A
 * banner or app tile clicked before its list arrives, or whose index is past the list's end, does
 * nothing. Gaining focus scales a tile up and fades in its background, and losing focus reverses
 * that. The two placeholder bitmaps decoded in initUI are recycled from onDestroy.
 */
package tv.priratix.app.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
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
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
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

public class GameMaker extends Fragment implements OnClickListener,
		OnFocusChangeListener {

	/**
	 * Root view inflated in onCreateView. Every findViewById in initUI searches it, so it must be
	 * assigned before initUI runs.
	 */
	private View mview;
	private ImageView new1, need1, active1;
	private FrameLayout new_fl, need_fl, active_fl;
	private ImageView new_bg, need_bg, active_bg;
	private ImageView adv1, adv2, adv3, adv4, adv1_bg, adv2_bg, adv3_bg,
			adv4_bg;
	private FrameLayout adv1_fl, adv2_fl, adv3_fl, adv4_fl;
	private TextView gameName1, gameName2, gameName3, gameName4;
	/**
	 * Holds the content name of the most recently filled banner. Each banner case overwrites it
	 * before copying it into its own label.
	 */
	private String name = null;
	/**
	 * A single animation helper shared by both focus methods. Each call sets its attributes again
	 * before creating an animation, so values from one call do not carry into the next.
	 */
	private ScaleAnimEffect animEffect = new ScaleAnimEffect();
	/**
	 * One client sends both list requests in initData2.
	 */
	private HttpUtils httpUtils;
	/**
	 * List from the first request. It is null until that request succeeds and parses, and the six
	 * app-tile click cases read it by index 0 to 5.
	 */
	private List<Apk> apks;
	private ImageView app1, app2, app3, app4, app5, app6;
	/**
	 * Shared image loader. Each response callback sets its default loading image just before
	 * displaying, so the app and banner callbacks switch it back and forth.
	 */
	private BitmapUtils bitmapUtils;
	/**
	 * Placeholders decoded in initUI and handed to the loader. clean recycles them and sets both
	 * fields to null.
	 */
	private Bitmap loadingBitmapAD = null;
	private Bitmap loadingBitmap = null;
	private FrameLayout app1_fl, app2_fl, app3_fl, app4_fl, app5_fl, app6_fl;
	private ImageView app1bg, app2bg, app3bg, app4bg, app5bg, app6bg;
	private ImageView app1big, app2big, app3big, app4big, app5big, app6big;
	private TextView app1name, app2name, app3name, app4name, app5name, app6name;
	private TextView app1class, app2class, app3class, app4class, app5class,
			app6class;
	/**
	 * List from the second request, read by the four banner click cases by index 0 to 3.
	 */
	private List<Apkg> wk;
	/**
	 * Replaced by a fresh Intent on every banner click, so it only ever holds the last one built.
	 */
	private Intent intad;
	/**
	 * Key passed to Constants.getApp. The URL of the returned bean is fetched to fill the app
	 * tiles.
	 */
	private String nameType;
	private UrlBean ub = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent means the layout root's own layout parameters are not
		// resolved against the container. The view is returned for the fragment to attach.
		mview = inflater.inflate(R.layout.game_fragment, null);
		httpUtils = new HttpUtils();
		bitmapUtils = new BitmapUtils(getActivity());
		// Must be set before initData2, which uses it as the lookup key.
		nameType = "游戏页6个推荐应用";
		// initUI must run before initData2, because the response callbacks write into the views
		// and placeholder bitmaps that initUI assigns.
		initUI();
		initData2();
		return mview;
	}

	// 加载界面
	private void initUI() {

		gameName1 = (TextView) mview.findViewById(R.id.gameName1);
		gameName2 = (TextView) mview.findViewById(R.id.gameName2);
		gameName3 = (TextView) mview.findViewById(R.id.gameName3);
		gameName4 = (TextView) mview.findViewById(R.id.gameName4);
		// Placeholder shown while each app icon downloads.
		loadingBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
		// Placeholder shown while each banner image downloads.
		loadingBitmapAD=BitmapFactory.decodeResource(getResources(), R.drawable.recommend_adv_loading);
		
		new1 = (ImageView) mview.findViewById(R.id.game1m);
		need1 = (ImageView) mview.findViewById(R.id.game2m);
		active1 = (ImageView) mview.findViewById(R.id.game3m);
		new_fl = (FrameLayout) mview.findViewById(R.id.recommend_new_fl);
		need_fl = (FrameLayout) mview.findViewById(R.id.recommend_need_fl);
		active_fl = (FrameLayout) mview.findViewById(R.id.recommend_active_fl);
		new_bg = (ImageView) mview.findViewById(R.id.recommend_new_bg);
		need_bg = (ImageView) mview.findViewById(R.id.recommend_need_bg);
		active_bg = (ImageView) mview.findViewById(R.id.recommend_active_bg);

		// The entry tiles send both focus and click events to this fragment, which dispatches on
		// the view id.
		new1.setOnFocusChangeListener(this);
		need1.setOnFocusChangeListener(this);
		active1.setOnFocusChangeListener(this);
		new1.setOnClickListener(this);
		need1.setOnClickListener(this);
		active1.setOnClickListener(this);

		adv1 = (ImageView) mview.findViewById(R.id.recommendadv1g);
		adv2 = (ImageView) mview.findViewById(R.id.recommendadv2g);
		adv3 = (ImageView) mview.findViewById(R.id.recommendadv3g);
		adv4 = (ImageView) mview.findViewById(R.id.recommendadv4g);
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

		// These six views receive the downloaded icons. The app1bg to app6bg views below are the
		// ones faded in on focus, and app1big to app6big are the focusable tiles.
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

		// Only these six views, not the icon views, get focus and click listeners. So the ids
		// handled in onFocusChange and onClick are the recommend_appN ids.
		app1big = (ImageView) mview.findViewById(R.id.recommend_app1);
		app2big = (ImageView) mview.findViewById(R.id.recommend_app2);
		app3big = (ImageView) mview.findViewById(R.id.recommend_app3);
		app4big = (ImageView) mview.findViewById(R.id.recommend_app4);
		app5big = (ImageView) mview.findViewById(R.id.recommend_app5);
		app6big = (ImageView) mview.findViewById(R.id.recommend_app6);
		
		// 设置焦点监听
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
		// Reports the page under the class's simple name, the same name onResume starts, so each
		// start and end pair up.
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
		// Any exception raised while recycling is printed and swallowed so that destruction
		// carries on.
		try {
			clean();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 取数据
	private void initData2() {

		// A null result skips the app-list request. apks stays null, so the six app tiles stay
		// unfilled and clicking them does nothing. The banner request below still runs.
		ub = Constants.getApp(nameType);
		if (ub != null) {
			httpUtils.send(HttpMethod.GET, ub.getUrl(),
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {

							final String t = responseInfo.result;
							Type type = new TypeToken<List<Apk>>() {
							}.getType();
							// The parse result is cast to ArrayList, so json2List must return an
							// ArrayList or null here for the cast to succeed.
							apks = (ArrayList<Apk>) GsonUtil.json2List(t, type);
							if (apks != null) {
								bitmapUtils
										.configDefaultLoadingImage(loadingBitmap);
								// List position maps straight to a tile: index 0 fills app1 and
								// index 5 fills app6, and entries past index 5 are ignored. With
								// three entries, only the first three tiles are filled and the
								// other three are left untouched. A null entry leaves its tile as
								// it was.
								for (int i = 0; i < apks.size(); i++) {
									switch (i) {
									case 0:
										if (apks.get(0) != null) {
											// The entry's icon path is appended to a fixed
											// file-host prefix. The banner images below use the
											// same prefix.
											bitmapUtils
													.display(
															app1,
															"http://file.tvstore.example/files"
																	+ apks.get(
																			0).apkIconURL);
											app1name.setText(apks.get(0)
													.apkName);
											app1class
													.setText(apks.get(0).apkCategoryName);
										}
										break;
									case 1:
										if (apks.get(1) != null) {
											bitmapUtils
													.display(
															app2,
															"http://file.tvstore.example/files"
																	+ apks.get(
																			1).apkIconURL);
											app2name.setText(apks.get(1)
													.apkName);
											app2class
													.setText(apks.get(1).apkCategoryName);
										}
										break;
									case 2:
										if (apks.get(2) != null) {
											bitmapUtils
													.display(
															app3,
															"http://file.tvstore.example/files"
																	+ apks.get(
																			2).apkIconURL);
											app3name.setText(apks.get(2)
													.apkName);
											app3class
													.setText(apks.get(2).apkCategoryName);
										}
										break;
									case 3:
										if (apks.get(3) != null) {
											bitmapUtils
													.display(
															app4,
															"http://file.tvstore.example/files"
																	+ apks.get(
																			3).apkIconURL);
											app4name.setText(apks.get(3)
													.apkName);
											app4class
													.setText(apks.get(3).apkCategoryName);
										}
										break;
									case 4:
										if (apks.get(4) != null) {
											bitmapUtils
													.display(
															app5,
															"http://file.tvstore.example/files"
																	+ apks.get(
																			4).apkIconURL);
											app5name.setText(apks.get(4)
													.apkName);
											app5class
													.setText(apks.get(4).apkCategoryName);
										}
										break;
									case 5:
										if (apks.get(5) != null) {
											bitmapUtils
													.display(
															app6,
															"http://file.tvstore.example/files"
																	+ apks.get(
																			5).apkIconURL);
											app6name.setText(apks.get(5)
													.apkName);
											app6class
													.setText(apks.get(5).apkCategoryName);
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
							// Failure only logs the message. apks keeps its earlier value, which
							// is null on the first load.
							Log.i("--", "失败" + msg);
						}
					});
		}
		// The banner request is sent whether or not the app request was sent, and it does not wait
		// for that request.
		httpUtils
				.send(HttpMethod.GET,
						"http://list.tvstore.example/pandoraweb-openapi/androidData/findMarketDataByChannel2014/647/2/1",
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {

								final String t = responseInfo.result;
								Type type = new TypeToken<List<Apkg>>() {
								}.getType();
								// The list is assigned from the parse before the body is checked.
								// A null parse therefore replaces any earlier list.
								wk = (ArrayList<Apkg>) GsonUtil
										.json2List(t, type);
								// Nothing is displayed when the raw body is empty. The size check
								// below also skips a null or empty parsed list.
								if (!StringUtil.empty(t)) {
									bitmapUtils
											.configDefaultLoadingImage(loadingBitmapAD);
									if(wk!=null&&wk.size()>0){
									// Indexes 0 to 3 fill banners 1 to 4. An entry is skipped when
									// it is null or has an empty image path, and in that case its
									// name label is also left unset.
									for (int i = 0; i < wk.size(); i++) {
										switch (i) {
										case 0:
											if (wk.get(i) != null&&!TextUtils.isEmpty(wk.get(i).image_url)) {
												bitmapUtils
														.display(
																adv1,
																"http://file.tvstore.example/files"
																		+ wk.get(
																				i).image_url);
												// The shared field is overwritten in each case, so
												// after the loop it holds the name of the last
												// banner filled.
												name = wk.get(i).content_name;
												gameName1.setText(name);
											}
											break;
										case 1:
											if (wk.get(i) != null&&!TextUtils.isEmpty(wk.get(i).image_url)) {
												bitmapUtils
														.display(
																adv2,
																"http://file.tvstore.example/files"
																		+ wk.get(
																				i).image_url);
												name = wk.get(i).content_name;
												gameName2.setText(name);
											}
											break;
										case 2:
											if (wk.get(i) != null&&!TextUtils.isEmpty(wk.get(i).image_url)) {
												bitmapUtils
														.display(
																adv3,
																"http://file.tvstore.example/files"
																		+ wk.get(
																				i).image_url);
												name = wk.get(i).content_name;
												gameName3.setText(name);
											}
											break;
										case 3:
											if (wk.get(i) != null&&!TextUtils.isEmpty(wk.get(i).image_url)) {
												bitmapUtils
														.display(
																adv4,
																"http://file.tvstore.example/files"
																		+ wk.get(
																				i).image_url);
												name = wk.get(i).content_name;
												gameName4.setText(name);
											}
											break;

										default:
											break;
										}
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

	/**
	 * Synchronized and guarded, so a second call, or a call after the bitmaps are already
	 * recycled, changes nothing. Each field is set to null after it is recycled.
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
		
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Each tile id selects its own image, background and frame. Only the four banner cases
		// pass a name label, so captions appear only on banners.
		switch (v.getId()) {
		case R.id.game1m:
			if(hasFocus){
				// Only the first entry tile calls the application manager's SetObjectNum, with a
				// fixed key, on gaining focus. The other tiles only animate.
				MyApplication.getinstance().getManager().SetObjectNum("fmodulerecommend");
				showOnFocusAnimation(new1, new_bg, new_fl, null);
			}else{
				showLooseFocusAinimation(new1, new_bg, null);
			}
			break;
		case R.id.game2m:
			
			if (hasFocus) {
				showOnFocusAnimation(need1, need_bg, need_fl, null);
			} else {
				showLooseFocusAinimation(need1, need_bg, null);
			}
			
			break;
		case R.id.recommendadv1g:

			if (hasFocus) {
				
				showOnFocusAnimation(adv1, adv1_bg, adv1_fl, gameName1);
			} else {
				showLooseFocusAinimation(adv1, adv1_bg, gameName1);
			}

			break;
		case R.id.game3m:
			
			if (hasFocus) {
				showOnFocusAnimation(active1, active_bg, active_fl, null);
			} else {
				showLooseFocusAinimation(active1, active_bg, null);
			}

			break;
		case R.id.recommend_app1:
			
			if (hasFocus) {
				showOnFocusAnimation(app1big, app1bg, app1_fl, null);
			} else {
				showLooseFocusAinimation(app1big, app1bg, null);
			}
			break;
		case R.id.recommendadv2g:
			
			if (hasFocus) {
				showOnFocusAnimation(adv2, adv2_bg, adv2_fl, gameName2);
			} else {
				showLooseFocusAinimation(adv2, adv2_bg, gameName2);
			}

			break;
		case R.id.recommend_app3:

			if (hasFocus) {
				showOnFocusAnimation(app3big, app3bg, app3_fl, null);
			} else {
				showLooseFocusAinimation(app3big, app3bg, null);
			}
			break;
		case R.id.recommendadv3g:
			
			if (hasFocus) {
				showOnFocusAnimation(adv3, adv3_bg, adv3_fl, gameName3);
			} else {
				showLooseFocusAinimation(adv3, adv3_bg, gameName3);
			}

			break;
		case R.id.recommend_app4:

			if (hasFocus) {
				showOnFocusAnimation(app4big, app4bg, app4_fl, null);
			} else {
				showLooseFocusAinimation(app4big, app4bg, null);
			}
			break;
		case R.id.recommendadv4g:
			
			if (hasFocus) {
				showOnFocusAnimation(adv4, adv4_bg, adv4_fl, gameName4);
			} else {
				showLooseFocusAinimation(adv4, adv4_bg, gameName4);
			}

			break;
			
		case R.id.recommend_app6:
			
			if (hasFocus) {
				showOnFocusAnimation(app6big, app6bg, app6_fl, null);
			} else {
				showLooseFocusAinimation(app6big, app6bg, null);
			}
			break;
		case R.id.recommend_app2:
			if (hasFocus) {
				showOnFocusAnimation(app2big, app2bg, app2_fl, null);
			} else {
				showLooseFocusAinimation(app2big, app2bg, null);
			}
			
			break;
		case R.id.recommend_app5:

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

	@Override
	public void onClick(View v) {

		int random;
		Intent intent5;
		Intent intent6;
		Intent intent7;
		Intent intent8;
		Intent intent9;
		Intent intent10;
		Intent yk;
		Intent shoubing;
		Intent apint6;
		// Clicks lead to three kinds of target. Entry tiles open fixed screens with fixed extras.
		// Banners open AppDetails with Tag 1 and a random value. App tiles open AppDetails with
		// Tag 10 and random 0. Each case first sends its own analytics event.
		switch (v.getId()) {
		case R.id.game1m:
			MobclickAgent.onEvent(getActivity(), "Yaokong");
			yk = new Intent(getActivity(), GameClass.class);
			
			yk.putExtra("How", 1);
			yk.putExtra("secondname", "smodulegamecontroll");
			startActivity(yk);
			break;
		case R.id.game2m:
			// 游戏手柄
			MobclickAgent.onEvent(getActivity(), "Handles");
			shoubing = new Intent(getActivity(), GameClass2.class);
			shoubing.putExtra("How", 2);
			shoubing.putExtra("secondname", "smodulegamehandle");
			startActivity(shoubing);
			break;
		case R.id.recommendadv1g:
			MobclickAgent.onEvent(getActivity(), "Game_adone");
			if (wk != null) {
				if (wk.size() > 0 && wk.get(0) != null) {

					// click_times can be null. In that case 22 is passed instead, so an entry with
					// click_times 57 sends random 57 and one without sends 22.
					if (wk.get(0).click_times != null) {
						random = wk.get(0).click_times;
					} else {
						random = 22;
					}
					// The entry itself is put in the "apk" extra, so the list's element type has
					// to be one that Intent extras can carry.
					intad = new Intent(getActivity(), AppDetails.class);
					intad.putExtra("apk", wk.get(0));
					intad.putExtra("Tag", 1);
					intad.putExtra("random", random);
					intad.putExtra("secondname", "游戏广告位1");
					startActivity(intad);
				}
			}
			break;
		case R.id.game3m:
			// 游戏排行
			MobclickAgent.onEvent(getActivity(), "Game_rank");
			apint6 = new Intent(getActivity(), ChartApp.class);
			apint6.putExtra("types", 222);
			apint6.putExtra("secondname", "smoduleappsystem");
			startActivity(apint6);
			break;
		case R.id.recommend_app1:
			MobclickAgent.onEvent(getActivity(), "Game_appone");
			
			// Each app-tile case needs apks to be longer than its index. So app tile N opens only
			// when the list has at least N entries and that entry is non-null.
			if (apks != null && apks.size() > 0 && apks.get(0) != null) {
				intent5 = new Intent(getActivity(), AppDetails.class);
				intent5.putExtra("apk", apks.get(0));
				intent5.putExtra("Tag", 10);
				intent5.putExtra("random", 0);
				intent5.putExtra("secondname", "游戏页6个推荐应用1");
				startActivity(intent5);
			}

			break;
			
		case R.id.recommendadv2g:
			MobclickAgent.onEvent(getActivity(), "Game_adtwo");
			if (wk != null) {
				// The size check guards the index. With a two-item list, banners 1 and 2 open,
				// while banners 3 and 4 do nothing.
				if (wk.size() > 1 && wk.get(1) != null) {
					if (wk.get(1).click_times != null) {
						random = wk.get(1).click_times;
					} else {
						random = 22;
					}
					intad = new Intent(getActivity(), AppDetails.class);
					intad.putExtra("apk", wk.get(1));
					intad.putExtra("Tag", 1);
					intad.putExtra("random", random);
					intad.putExtra("secondname", "游戏广告位2");
					startActivity(intad);
				}
			}
			break;
		case R.id.recommend_app3:
			MobclickAgent.onEvent(getActivity(), "Game_appthree");
			if (apks != null && apks.size() > 2 && apks.get(2) != null) {
				intent7 = new Intent(getActivity(), AppDetails.class);
				intent7.putExtra("apk", apks.get(2));
				intent7.putExtra("Tag", 10);
				intent7.putExtra("random", 0);
				intent7.putExtra("secondname", "游戏页6个推荐应用3");
				startActivity(intent7);
			}

			break;
			
		case R.id.recommendadv3g:
			MobclickAgent.onEvent(getActivity(), "Game_adthree");
			if (wk != null) {
				if (wk.size() > 2 && wk.get(2) != null) {
					if (wk.get(2).click_times != null) {
						random = wk.get(2).click_times;
					} else {
						random = 22;
					}
					intad = new Intent(getActivity(), AppDetails.class);
					intad.putExtra("apk", wk.get(2));
					intad.putExtra("Tag", 1);
					intad.putExtra("random", random);
					intad.putExtra("secondname", "游戏广告位3");
					startActivity(intad);
				}
			}
			break;
		case R.id.recommend_app4:
			MobclickAgent.onEvent(getActivity(), "Game_appfour");
			if (apks != null && apks.size() > 3 && apks.get(3) != null) {
				intent8 = new Intent(getActivity(), AppDetails.class);
				intent8.putExtra("apk", apks.get(3));
				intent8.putExtra("Tag", 10);
				intent8.putExtra("random", 0);
				intent8.putExtra("secondname", "游戏页6个推荐应用4");
				startActivity(intent8);
			}

			break;
		case R.id.recommendadv4g:
			MobclickAgent.onEvent(getActivity(), "Game_adfour");
			if (wk != null) {
				if (wk.size() > 3 && wk.get(3) != null) {
					if (wk.get(3).click_times != null) {
				random = wk.get(3).click_times;
			} else {
				random = 22;
			}
			intad = new Intent(getActivity(), AppDetails.class);
			intad.putExtra("apk", wk.get(3));
			intad.putExtra("Tag", 1);
			intad.putExtra("random", random);
			intad.putExtra("secondname", "游戏广告位4");
			startActivity(intad);
			}
			}
			break;
		case R.id.recommend_app6:
			MobclickAgent.onEvent(getActivity(), "Game_appsix");
			if (apks != null && apks.size() > 5 && apks.get(5) != null) {
				intent10 = new Intent(getActivity(), AppDetails.class);
				intent10.putExtra("apk", apks.get(5));
				intent10.putExtra("Tag", 10);
				intent10.putExtra("random", 0);
				intent10.putExtra("secondname", "游戏页6个推荐应用6");
				startActivity(intent10);
			}

			break;
		case R.id.recommend_app2:
			MobclickAgent.onEvent(getActivity(), "Game_apptwo");
			if (apks != null && apks.size() > 1 && apks.get(1) != null) {
				intent6 = new Intent(getActivity(), AppDetails.class);
				intent6.putExtra("apk", apks.get(1));
				intent6.putExtra("Tag", 10);
				intent6.putExtra("random", 0);
				intent6.putExtra("secondname", "游戏页6个推荐应用2");
				startActivity(intent6);
			}

			break;
		case R.id.recommend_app5:
			MobclickAgent.onEvent(getActivity(), "Game_appfive");
			if (apks != null && apks.size() > 4 && apks.get(4) != null) {
				intent9 = new Intent(getActivity(), AppDetails.class);
				intent9.putExtra("apk", apks.get(4));
				intent9.putExtra("Tag", 10);
				intent9.putExtra("random", 0);
				intent9.putExtra("secondname", "游戏页6个推荐应用5");
				startActivity(intent9);
			}

			break;
		default:
			break;
		}
	}

	// 焦点事件
	private void showOnFocusAnimation(ImageView img, final ImageView bg,
			FrameLayout img_fl, TextView name) {

		// Bringing the frame to the front first makes the enlarged tile draw above its neighbours
		// within their shared parent.
		img_fl.bringToFront();

		// Attribute pairs go from 1.0 to 1.1. showLooseFocusAinimation uses the reverse pairs, 1.1
		// to 1.0, so the two animations mirror each other.
		animEffect.setAttributs(1.0f, 1.1f, 1.0f, 1.1f, 100);

		Animation mAnimation = animEffect.createAnimation();
		mAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			// The background fades in and becomes visible only once the scale animation ends, so
			// it appears around the already enlarged tile.
			@Override
			public void onAnimationEnd(Animation animation) {
				bg.startAnimation(animEffect.alphaAnimation(0.0f, 1.0f, 150, 0));
				bg.setVisibility(View.VISIBLE);
			}
		});

		// name is null for entry and app tiles, so only banner captions are shown on focus.
		if (name != null) {
			name.setVisibility(View.VISIBLE);
		}

		img.startAnimation(mAnimation);

	}

	private void showLooseFocusAinimation(ImageView img, final ImageView bg,
			TextView name) {
		// Unlike the focus method, this one hides the background at once instead of waiting for
		// the animation, and it does not reorder the frame.
		animEffect.setAttributs(1.1f, 1.0f, 1.1f, 1.0f, 100);
		Animation mAnimation = animEffect.createAnimation();
		img.startAnimation(mAnimation);
		bg.setVisibility(View.GONE);
		if (name != null) {
			name.setVisibility(View.GONE);
			
		}
	}
}
